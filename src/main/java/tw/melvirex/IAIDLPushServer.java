package tw.melvirex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the push service. Proxy and Stub.onTransact must write and read each
 * method's arguments in the same order, or values land in the wrong parameter.
 */
public interface IAIDLPushServer extends IInterface {
    boolean isServiceStart() throws RemoteException;

    boolean setOption(String playerid, String url, boolean isblock, boolean isCloseGroupAudio, String groupAudio) throws RemoteException;

    void resetPushNumber() throws RemoteException;

    void destoryService() throws RemoteException;

    boolean saveGroupAudio(String groupid, boolean isClose) throws RemoteException;

    String getGroupData(boolean clear) throws RemoteException;

    boolean removeGroup(String groupid) throws RemoteException;

    void setAlerAudio(String audio) throws RemoteException;

    /**
     * Server-side base class. The service subclasses this and implements the methods, and
     * onTransact unpacks incoming calls into them.
     */
    public static abstract class Stub extends Binder implements IAIDLPushServer {
        private static final String DESCRIPTOR = "tw.melvirex.IAIDLPushServer";
        /**
         * These codes must stay equal to the literals passed to transact in Proxy and to the case
         * labels in onTransact. Renumbering one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_destoryService = 4;
        static final int TRANSACTION_getGroupData = 6;
        static final int TRANSACTION_isServiceStart = 1;
        static final int TRANSACTION_removeGroup = 7;
        static final int TRANSACTION_resetPushNumber = 3;
        static final int TRANSACTION_saveGroupAudio = 5;
        static final int TRANSACTION_setAlerAudio = 8;
        static final int TRANSACTION_setOption = 2;

        private static class Proxy implements IAIDLPushServer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public boolean isServiceStart() throws RemoteException {
                // Starts true and is cleared only when the reply int is 0, so any nonzero reply
                // reads as true.
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // enforceInterface on the receiving side checks this token and throws if it
                    // does not match DESCRIPTOR.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(1, _data, _reply, 0);
                    // Rethrows an exception raised by the remote implementation. The reply int is
                    // only valid to read after this.
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    boolean _result2 = _result;
                    return _result2;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean setOption(String playerid, String url, boolean isblock, boolean isCloseGroupAudio, String audio) throws RemoteException {
                boolean z = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(playerid);
                    _data.writeString(url);
                    // Booleans travel as int 1 or 0. onTransact treats any nonzero value as true.
                    if (isblock) {
                        _data.writeInt(1);
                    } else {
                        _data.writeInt(0);
                    }
                    if (isCloseGroupAudio) {
                        _data.writeInt(1);
                    } else {
                        _data.writeInt(0);
                    }
                    // Written last to match the final readString in case 2 of onTransact.
                    _data.writeString(audio);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        z = false;
                    }
                    boolean _result = z;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void resetPushNumber() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void destoryService() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean saveGroupAudio(String groupid, boolean isClose) throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupid);
                    _data.writeInt(isClose ? 1 : 0);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    boolean _result2 = _result;
                    return _result2;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getGroupData(boolean isClose) throws RemoteException {
                boolean z = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    String _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The flag is sent as 1 or 0. The reply string is null if the service returns
                    // null.
                    if (isClose) {
                    } else {
                        z = false;
                    }
                    _data.writeInt(z ? 1 : 0);
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean removeGroup(String groupid) throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupid);
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    // Recycled here on the normal path and in the catch on the failing path, so
                    // both Parcels are returned either way.
                    _reply.recycle();
                    _data.recycle();
                    return _result;
                } catch (Throwable th) {
                    _reply.recycle();
                    _data.recycle();
                    throw th;
                }
            }

            public void setAlerAudio(String audio) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(audio);
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it for same-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When caller and service share a process, it returns the
         * local object and skips marshalling. Otherwise it returns a Proxy.
         */
        public static IAIDLPushServer asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IAIDLPushServer)) {
                return new Proxy(obj);
            }
            return (IAIDLPushServer) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each call runs exactly one case, so no case ever sees a value of z left by another.
            boolean z = false;
            String _result2;
            switch (code) {
                case 1:
                    // Each case first checks the interface token. Its reads then follow the exact
                    // order the Proxy wrote.
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isServiceStart();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 2:
                    boolean z2;
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    if (data.readInt() != 0) {
                        z2 = true;
                    } else {
                        z2 = false;
                    }
                    boolean _arg2 = z2;
                    if (data.readInt() != 0) {
                        z = true;
                    }
                    // The last readString runs after both readInt calls above, matching the Proxy
                    // order: playerid, url, isblock, isCloseGroupAudio, audio.
                    boolean _optionResult = setOption(_arg0, _arg1, _arg2, z, data.readString());
                    reply.writeNoException();
                    reply.writeInt(_optionResult ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    resetPushNumber();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    destoryService();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    _result2 = data.readString();
                    if (data.readInt() != 0) {
                        z = true;
                    }
                    boolean _result3 = saveGroupAudio(_result2, z);
                    reply.writeNoException();
                    reply.writeInt(_result3 ? 1 : 0);
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        z = true;
                    }
                    _result2 = getGroupData(z);
                    reply.writeNoException();
                    reply.writeString(_result2);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result4 = removeGroup(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result4 ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    setAlerAudio(data.readString());
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION answers a descriptor query with DESCRIPTOR without
                // running any method.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Other codes go to Binder, which handles the system transactions and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
