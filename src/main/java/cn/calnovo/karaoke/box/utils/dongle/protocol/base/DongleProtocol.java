package cn.calnovo.karaoke.box.utils.dongle.protocol.base;

/**
 * How the settings of one dongle model are written: a vendor control request whose index selects
 * the setting and whose value is the new level. Read with the dongle list (see
 * DongleInfoRepository).
 */
public class DongleProtocol {
    private int request;
    private int monitorIndex;
    private int reverbIndex;
    private int outputIndex;

    public int getRequest() {
        return request;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public int getMonitorIndex() {
        return monitorIndex;
    }

    public void setMonitorIndex(int monitorIndex) {
        this.monitorIndex = monitorIndex;
    }

    public int getReverbIndex() {
        return reverbIndex;
    }

    public void setReverbIndex(int reverbIndex) {
        this.reverbIndex = reverbIndex;
    }

    public int getOutputIndex() {
        return outputIndex;
    }

    public void setOutputIndex(int outputIndex) {
        this.outputIndex = outputIndex;
    }
}
