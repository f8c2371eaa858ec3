package unnamed;

/** One speed-test result, a row of the speed_test table (id -1 until it is stored). */
public class SpeedResultData {
    /**
     * -1 marks a result not yet stored. time is read as epoch milliseconds when shown.
     */
    public long id = -1L;
    public String name;
    public long time;
    public long download;
    public long upload;
    public long ping;
    public long downloadedBytes;
    public long uploadedBytes;
    public double latitude;
    public double longitude;
    public String externalIp;
    public String internalIp;
    public int connectionType;
    public String networkName;
    public String ispName;
    public int server;
    public String appsInformation;
    public String resultJson;
}
