package app.data;

public class FourGPlan {
    private String talktime;
    private String mrp;
    private String type;
    private String validity;
    private String desc;

    public void setTalktime(String talktime) {
        this.talktime = talktime;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
