/*
 * Mutable bean for one plan row: talktime, mrp, type, validity and desc, each kept exactly as set.
 * No parsing or arithmetic happens here. A caller that needs mrp or talktime as a number must
 * convert it itself and handle null or non-numeric text.
 */
package app.data;

public class TariffPlan {
    private String talktime;
    private String mrp;
    private String type;
    private String validity;
    private String desc;

    public void setTalktime(String talktime) {
        this.talktime = talktime;
    }

    public String getTalktime() {
        return talktime;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getMrp() {
        return mrp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getValidity() {
        return validity;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
