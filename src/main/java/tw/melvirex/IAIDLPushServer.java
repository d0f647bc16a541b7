/*
 * Defines a Binder IPC contract and both ends of it: callers get an implementation from
 * Stub.asInterface, which hands back the local object in the same process or a Proxy otherwise.
 * Each Proxy method writes the interface token and its arguments into a Parcel, sends them under a
 * numeric transaction code, then reads an exception marker and any result from the reply.
 * onTransact checks the token, reads the arguments back in the same order, calls the matching
 * abstract method a service subclass implements, and writes the marker and result. Booleans travel
 * as ints, 1 for true and 0 for false.
 */
package tw.melvirex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Methods a caller can invoke on the service; each may throw RemoteException when the call across
 * processes fails.
 */
public interface IAIDLPushServer extends IInterface {
    boolean isServiceStart() throws RemoteException;

    boolean setOption(String playerid, String url, boolean isblock, boolean isCloseGroupAudio, String audioName) throws RemoteException;

    void resetPushNumber() throws RemoteException;

    void destoryService() throws RemoteException;

    boolean saveGroupAudio(String groupid, boolean isClose) throws RemoteException;

    String getGroupData(boolean isRefresh) throws RemoteException;

    boolean removeGroup(String groupid) throws RemoteException;

    void setAlerAudio(String audio) throws RemoteException;

    /**
     * Base class for the service side: a subclass implements the eight methods, and Binder routes
     * incoming calls to onTransact, which dispatches to them.
     */
    public static abstract class Stub extends Binder implements IAIDLPushServer {
        /**
         * Sent first in every request by writeInterfaceToken and checked by enforceInterface, so a
         * request for another interface is rejected; also the key under which the Stub registers
         * itself for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "tw.melvirex.IAIDLPushServer";
        /**
         * Proxy sends these codes and onTransact dispatches on them. A caller built against another
         * copy of this interface sends the same numbers, so they must not change.
         */
        static final int TRANSACTION_destoryService = 4;
        /**
         * isServiceStart is 1 and the rest follow the interface's declaration order up to
         * setAlerAudio at 8.
         */
        static final int TRANSACTION_getGroupData = 6;
        static final int TRANSACTION_isServiceStart = 1;
        static final int TRANSACTION_removeGroup = 7;
        static final int TRANSACTION_resetPushNumber = 3;
        static final int TRANSACTION_saveGroupAudio = 5;
        static final int TRANSACTION_setAlerAudio = 8;
        static final int TRANSACTION_setOption = 2;

        /**
         * Client-side implementation used when the binder lives in another process; each call
         * blocks until the service replies, since transact is called with flags 0 rather than
         * FLAG_ONEWAY.
         */
        private static class Proxy implements IAIDLPushServer {
            /**
             * Binder of the remote service, used for transact and returned by asBinder.
             */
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
                // Starts true and becomes false only when the reply int is 0, so any non-zero
                // value reads as true.
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must come first: onTransact calls enforceInterface before reading any
                    // argument.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_isServiceStart, _data, _reply, 0);
                    // Rethrows an exception the service wrote in place of writeNoException; it
                    // must be read before the result because the marker precedes it in the reply.
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    // Parcels come from a shared pool and are handed back on every path, including
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean setOption(String playerid, String url, boolean isblock, boolean isCloseGroupAudio, String audio) throws RemoteException {
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(playerid);
                    _data.writeString(url);
                    // Encoded as 1 or 0, and onTransact reads any non-zero int as true. The order
                    // playerid, url, isblock, isCloseGroupAudio must match the reads in onTransact
                    // exactly, since Parcel fields carry no names.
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
                    // Written last, to match the last readString of onTransact's setOption case.
                    _data.writeString(audio);
                    this.mRemote.transact(Stub.TRANSACTION_setOption, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends no arguments and expects no result; only the exception marker is read back.
             */
            public void resetPushNumber() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_resetPushNumber, _data, _reply, 0);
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
                    this.mRemote.transact(Stub.TRANSACTION_destoryService, _data, _reply, 0);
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
                    this.mRemote.transact(Stub.TRANSACTION_saveGroupAudio, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Returns the string the service wrote, which readString yields as null when the
             * service returned null.
             */
            public String getGroupData(boolean isRefresh) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    String _result;
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(isRefresh ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_getGroupData, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean removeGroup(String groupid) throws RemoteException {
                // Unlike the other boolean calls, starts false and flips to true on any non-zero
                // reply int; the outcome for each reply value is the same.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(groupid);
                    this.mRemote.transact(Stub.TRANSACTION_removeGroup, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    // Parcels are recycled here on success and in the catch on failure, the same
                    // effect as a finally block; a change to either path must keep both.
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
                    this.mRemote.transact(Stub.TRANSACTION_setAlerAudio, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface in the same process gets it
            // back from queryLocalInterface and calls it directly, with no Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAIDLPushServer asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check covers a local object registered under the same descriptor but
            // of another type; such a binder is then treated as remote.
            if (iin == null || !(iin instanceof IAIDLPushServer)) {
                return new Proxy(obj);
            }
            return (IAIDLPushServer) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for each known code to mark the call handled; results are written after
         * writeNoException because the Proxy reads the marker before the value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isServiceStart:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = isServiceStart();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_setOption:
                    data.enforceInterface(DESCRIPTOR);
                    String _playerid = data.readString();
                    String _url = data.readString();
                    // Reads follow the Proxy's write order; the fifth argument, audio, is read
                    // inline as the last string.
                    boolean _isblock = data.readInt() != 0;
                    boolean _isCloseGroupAudio = data.readInt() != 0;
                    boolean _optionResult = setOption(_playerid, _url, _isblock, _isCloseGroupAudio, data.readString());
                    reply.writeNoException();
                    reply.writeInt(_optionResult ? 1 : 0);
                    return true;
                case TRANSACTION_resetPushNumber:
                    data.enforceInterface(DESCRIPTOR);
                    resetPushNumber();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_destoryService:
                    data.enforceInterface(DESCRIPTOR);
                    destoryService();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_saveGroupAudio:
                    data.enforceInterface(DESCRIPTOR);
                    String _groupid = data.readString();
                    boolean _isClose = data.readInt() != 0;
                    boolean _saveResult = saveGroupAudio(_groupid, _isClose);
                    reply.writeNoException();
                    reply.writeInt(_saveResult ? 1 : 0);
                    return true;
                case TRANSACTION_getGroupData:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _isRefresh = data.readInt() != 0;
                    // A null result is written as a null string and reaches the caller as null.
                    String _groupData = getGroupData(_isRefresh);
                    reply.writeNoException();
                    reply.writeString(_groupData);
                    return true;
                case TRANSACTION_removeGroup:
                    data.enforceInterface(DESCRIPTOR);
                    boolean _removeResult = removeGroup(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_removeResult ? 1 : 0);
                    return true;
                case TRANSACTION_setAlerAudio:
                    data.enforceInterface(DESCRIPTOR);
                    setAlerAudio(data.readString());
                    reply.writeNoException();
                    return true;
                // Built-in code by which a caller asks for the descriptor; answered without
                // enforceInterface since no token is sent with it.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
