/*
 * Persists push settings and per-group close flags as one-line JSON files in the app's private
 * data directory, and keeps the last parsed copies in two static caches. Writers either build a
 * JSON object (saveOption through parseAndSave) or edit a cached one (saveGroupAudio,
 * setAlerAudio). They then write the whole text over the file and call load with refresh so the
 * cache matches disk. Readers call load and pull one key, falling back to a fixed default when the
 * file, the line or the key is missing. getAudioUri turns the stored sound name into a playable
 * Uri.
 */
package tw.melvirex;

import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TWLogCat {
    private static final String packageName = "com.Tonwa.Cash7";
    /**
     * Both paths are relative strings, and load compares its argument with them by equals to
     * decide which cache to fill, so callers must pass these same strings.
     */
    private static String settingPath =  "data/data/"+packageName+"/pushsetting.json";
    private static String groupPath =  "data/data/"+packageName+"/grouplist.json";
    private static FileOutputStream outputStream;

    /**
     * Cached settings object; once set, load returns it for any call with isrefresh false.
     */
    private static JSONObject option;
    /**
     * Cached group map from group id to a boolean close flag; filled by loading groupPath and
     * edited in place by saveGroupAudio and removeGroup.
     */
    private static JSONObject groupdata;

    /**
     * 判斷檔案是否存在
     * @return boolean
     */
    public static boolean isExists(String filePath){
        // Uses canRead, so a file that exists but cannot be read counts as missing and load
        // returns null for it.
        File file = new File(filePath);
        return file.canRead();
    }

    /**
     * Overwrites fileName with json, then reloads it with refresh so the matching cache is
     * replaced; the reload result is not checked, so true only means the write did not throw.
     */
    public static boolean save(String fileName,String json){

            Log.e("TonWA","TonWA  Save synchronized msg="+json);
            try {
                synchronized (fileName) {
                    FileWriter fw = new FileWriter(fileName, false);
                    BufferedWriter bw = new BufferedWriter(fw);
                    bw.write(json);
                    bw.flush();
                    bw.close();
                }
                    load(fileName, true);
            } catch (IOException e) {
                Log.e("TonWA", "Save Error msg=" + json + " err= " + e.getMessage());
                return false;
            }
        return true;
    }


    /**
     * Reads only the first line of path and parses it as a JSON object. Returns null when the file
     * is unreadable, the line is missing or empty, or parsing fails, since data then stays null. A
     * successful parse of settingPath or groupPath also replaces option or groupdata.
     */
    public static JSONObject load(String path,boolean isrefresh){
        if(!isExists(path)) {
            Log.e("TonWA", "load Error " + path + "  not find");
            return null;
        }
        // The cache check comes after the existence check, so a deleted settings file yields null
        // even while option is still set.
        if(option!=null && !isrefresh){
            Log.e("TonWA", "load return cache option");
            return option;
        }
        String txt = "";
        try {
            synchronized (path) {
                BufferedReader br = new BufferedReader(new FileReader(path));
                txt = br.readLine();
                br.close();

            }
        }catch (IOException e){
            Log.e("TonWA", "load Error = "+e.getMessage());
            return null;
        }

        if(txt == null || txt.equals("")){
            Log.e("TonWA","load Error txt is empty");
            return null;
        }

        JSONObject data = null;

        try{
            data = new JSONObject(txt);
            Log.e("TonWA","TonWA synchronized load option="+data.toString());
            if(path.equals(settingPath)) {
                option = data;
                return data;
            }else if(path.equals(groupPath)){
                groupdata = data;
            }
            return data;
        }catch (JSONException e){
            Log.e("TonWA","loadPlayID JSON Error = "+e.getMessage());
        }
        return data;
    }

    /**
     * Only non-empty playerid and url are kept, but audioname is kept whenever it is non-null; an
     * empty audio name is therefore stored, and getAudioUri then falls back to the default sound.
     * Null Booleans are left out.
     */
    public static boolean saveOption(String playerid,String url,Boolean isblock,Boolean isclosegroupaudio,String audioname){


        HashMap<OptionType,Object> opt  = new HashMap<OptionType,Object>();
        if(playerid != null && !playerid.equals(""))
            opt.put(OptionType.PLAYERID,playerid);
        if(url != null && !url.equals(""))
            opt.put(OptionType.PUSURL, url);
        if(isblock != null)
            opt.put(OptionType.ISBLOCK, isblock);
        if(isclosegroupaudio != null)
            opt.put(OptionType.ISCLOSEGROUPAUDIO,isclosegroupaudio);
        Log.e("TonWA","saveOption audioname = "+audioname);
        if(audioname != null)
            opt.put(OptionType.AUDIO,audioname);
        Log.e("TonWA",Arrays.toString(opt.values().toArray()));
        return parseAndSave(opt);
    }

    /**
     * Builds a new JSON object from attr alone and overwrites the settings file with it, so any
     * key not in attr is dropped from the file. For example, saveOption(null, "u", true, null,
     * null) leaves only the url and block keys. An empty map writes nothing and reports true.
     */
    public static boolean parseAndSave(HashMap<OptionType,Object> attr){
        boolean result = false;
        if(attr.size()==0) {
            Log.e("TonWA", "parseAndSave attr.size()==0");
            return true;
        }

        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<OptionType,Object> entry : attr.entrySet()) {
                if(OptionType.PLAYERID == entry.getKey()){
                    String type = OptionType.PLAYERID.getType();
                    Object value = entry.getValue();
                    data.put(type,value);
                }
                else if(OptionType.PUSURL == entry.getKey()){
                    String type = OptionType.PUSURL.getType();
                    Object value = entry.getValue();
                    data.put(type,value);
                }
                else if(OptionType.ISBLOCK == entry.getKey()){
                    String type = OptionType.ISBLOCK.getType();
                    boolean value = (Boolean) entry.getValue();
                    data.put(type,value);
                }
                else if(OptionType.ISCLOSEGROUPAUDIO == entry.getKey()){
                    String type = OptionType.ISCLOSEGROUPAUDIO.getType();
                    boolean value = (Boolean) entry.getValue();
                    data.put(type,value);
                }else if(OptionType.AUDIO == entry.getKey()){
                    String type = OptionType.AUDIO.getType();
                    Object value = entry.getValue();
                    data.put(type,value);
                }
            }
           result = save(settingPath,data.toString());
        }catch (JSONException e){
            Log.e("TonWA","parseAndSave parse Json Error="+e.getMessage());
            return false;
        }
        return result;
    }

    public static String loadPlayID() {
        JSONObject data = load(settingPath,false);
        if(data==null){
            Log.e("TonWA","loadPlayID JSON Obj is NULL");
            return null;
        }
        String result = null;
        try {
            // get throws JSONException when the key is absent, which is how a missing player id
            // turns into null here.
            result = (String) data.get(OptionType.PLAYERID.getType());
            if (result==null)
                return result;
        } catch (JSONException e){
            Log.e("TonWA","loadPlayID JSON get ["+OptionType.PLAYERID.getType()+"] Error="+e.getMessage());
            return null;
        }
        Log.e("TonWA","loadPlayID SUCCESS = "+result);
        return result;
    }

    public static String loadURL(){
        JSONObject data = load(settingPath,false);
        if(data==null){
            Log.e("TonWA","loadURL JSON Obj is NULL");
            return null;
        }
        String result = null;
        try {
            result = (String) data.get(OptionType.PUSURL.getType());
        } catch (JSONException e){
            Log.e("TonWA","loadURL JSON get ["+OptionType.PUSURL.getType()+"] Error="+e.getMessage());
        }
        return result;
    }

    /**
     * Defaults to true when the file or key is missing, whereas loadCloseGroupAudio below defaults
     * to false.
     */
    public static boolean loadIsBlock(){
        JSONObject data = load(settingPath,false);
        if(data==null){
            Log.e("TonWA","loadIsBlock JSON Obj is NULL");
            return true;
        }
        boolean result = true;
        try {
            result = (Boolean) data.get(OptionType.ISBLOCK.getType());
        } catch (JSONException e){
            Log.e("TonWA","loadIsBlock JSON get ["+OptionType.ISBLOCK.getType()+"] Error="+e.getMessage());
        }
        return result;
    }
    public static boolean loadCloseGroupAudio(){
        JSONObject data = load(settingPath,false);
        if(data==null){
            Log.e("TonWA","loadCloseGroupAudio JSON Obj is NULL");
            return false;
        }
        boolean result = false;
        try {
            result = (Boolean) data.get(OptionType.ISCLOSEGROUPAUDIO.getType());
        } catch (JSONException e){
            Log.e("TonWA","loadCloseGroupAudio JSON get ["+OptionType.ISCLOSEGROUPAUDIO.getType()+"] Error="+e.getMessage());
        }
        return result;
    }

    /**
     * Starts from the cached map, else the file, else an empty object, so earlier group entries
     * are kept. It then writes the whole map and reloads it so groupdata reflects disk.
     */
    public static boolean saveGroupAudio(String groupid,boolean isclose){
        Log.e("TonWA","groupid ="+groupid+" isclose="+isclose);

        try{
          if(groupdata == null)
                groupdata = load(groupPath,true);
          if(groupdata == null)
                groupdata = new JSONObject();
           groupdata.put(groupid,isclose);

        }catch(JSONException e){
            Log.e("TonWA","saveGroupAudio Error="+e.getMessage());
            return false;
        }

        try {
            synchronized (groupPath){
                FileWriter fw = new FileWriter(groupPath,false);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(groupdata.toString());
                bw.flush();
                bw.close();
            }
        }catch (IOException e){
            Log.e("TonWA","saveGroupAudio Save Error msg="+groupdata.toString()+" err= "+e.getMessage());
            return false;
        }
        groupdata = load(groupPath,true);
        Log.e("TonWA","saveGroupAudio group data ="+(groupdata == null ? "null" : groupdata.toString()));
        return true;
    }

    /**
     * Returns the group map as JSON text, or an empty string when no readable, parseable group
     * file exists; isrefresh true forces a reread even when a cached copy exists.
     */
    public static String getGroupSetting(boolean isrefresh){
        if(groupdata==null || isrefresh){
            groupdata = load(groupPath,true);
            if(groupdata==null){
                Log.e("TonWA","getGroupSetting groupdata == null");
                return "";
            }
        }else{
            Log.e("TonWA","getGroupSetting groupdata != null data="+groupdata.toString());
        }
        return  groupdata.toString();
    }

    /**
     * get throws for an unknown groupid, so nothing is saved and false is returned; so is it when
     * there is no group file.
     */
    public static boolean removeGroup(String groupid){
        // A non-empty result means groupdata is set, since even an empty map prints as {}.
        if(getGroupSetting(false).equals(""))
            return false;
        if(groupdata != null){
            try {
                groupdata.get(groupid);
                groupdata.remove(groupid);
            }catch (JSONException e){
                Log.e("TonWA","removeGroup Error="+e.getMessage());
                return false;
            }
        }
        // save reloads the group file with refresh, replacing groupdata with the saved copy.
        if(save(groupPath,groupdata.toString())) {
            Log.e("TonWA","removeGroup data="+groupdata.toString());
            return true;
        }
        return false;
    }

    /**
     * Group id "0" is never treated as closed. Otherwise the cached map is used if present, else
     * the file is loaded; a missing id or absent file gives false.
     */
    public static boolean getIsGroupClose(String groupid){
        if(groupid.equals("0")){
             return false;
        }
        boolean stat = false;

        if(groupdata != null){
            try{
                stat = (boolean)groupdata.get(groupid);
            }catch (JSONException e){
                Log.e("TonWA","getIsGroupClose groupid not find  gid="+groupid+" data="+groupdata.toString());
                return false;
            }
            Log.e("TonWA","getIsGroupClose success gid="+groupid+" stat="+stat);
            return stat;
        }
        groupdata = load(groupPath,true);
        if(groupdata==null) {
            Log.e("TonWA", "getIsGroupClose groupdata is null");
            return false;
        }
        try{
            stat = (boolean)groupdata.get(groupid);
        }catch (JSONException e){
            Log.e("TonWA","getIsGroupClose groupid not find  gid="+groupid+" data="+groupdata.toString());
            return false;
        }
        Log.e("TonWA","getIsGroupClose success gid="+groupid+" stat="+stat);
        return stat;
    }

    public static String loadAlertAudio(){
        // Reads with refresh, so the alert sound always comes from disk rather than the cache; a
        // missing key leaves the empty-string default.
        JSONObject data = load(settingPath,true);
        if(data==null){
            Log.e("TonWA","loadAlertAudio JSON Obj is NULL");
            return "";
        }
        String result = "";
        try {
            result = (String) data.get(OptionType.AUDIO.getType());
        } catch (JSONException e){
            Log.e("TonWA","loadIsBlock JSON get ["+OptionType.AUDIO.getType()+"] Error="+e.getMessage());
        }
        return result;
    }

    /**
     * Unlike parseAndSave, this edits the existing settings object, so the other stored options
     * survive; only the audio key changes before the whole object is written and reloaded.
     */
    public static void setAlerAudio(String name){
        Log.e("TonWA","setAlerAudio Name = "+name);
        try{
            if(option == null)
                option = load(settingPath,true);
            if(option == null)
                option = new JSONObject();
            option.put(OptionType.AUDIO.getType(),name);

        }catch(JSONException e){
            Log.e("TonWA","setAlerAudio Error="+e.getMessage());
            return;
        }

        try {
            synchronized (settingPath){
                FileWriter fw = new FileWriter(settingPath,false);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(option.toString());
                bw.flush();
                bw.close();
            }
        }catch (IOException e){
            Log.e("TonWA","saveGroupAudio Save Error msg="+option.toString()+" err= "+e.getMessage());
            return ;
        }
        option = load(settingPath,true);
        Log.e("TonWA","saveGroupAudio group data ="+(option == null ? "null" : option.toString()));
    }
    /**
     * An empty name selects the system default notification sound. Any other name becomes a raw
     * resource Uri in the app package; for example "ding" ends in /raw/ding.
     */
    public static Uri getAudioUri(){
        String audio = loadAlertAudio();
        Log.e("TonWA","getAudioUri audio = "+audio);
        Uri result = null;
        if(audio == null || audio.equals("")){
            result = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }else{
            String uristr = "android.resource://com.Tonwa.Cash7/raw/"+audio;
            Log.e("TonWA","getAudioUri audio path = "+uristr);
            result = Uri.parse(uristr);
        }
        return result;
    }

}
