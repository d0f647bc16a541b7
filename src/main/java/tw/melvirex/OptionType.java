/*
 * Lists five option kinds, each pairing a numeric ID from 1 to 5 with a short lowercase key that
 * getID and getType return.
 */
package tw.melvirex;

public enum OptionType {
    PLAYERID(1,"id"),
    PUSURL(2,"url"),
    ISBLOCK(3,"block"),
    ISCLOSEGROUPAUDIO(4,"closegroupaudio"),
    AUDIO(5,"alertaudio");

    private int id;
    private String type;

    private OptionType(int id,String tp){
        this.id=id;
        this.type=tp;
    }
    public int getID(){
        return this.id;
    }
    public String getType(){
        return this.type;
    }
}
