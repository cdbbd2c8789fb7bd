/*
 * Holds one device report as private fields, each tagged with a FieldKey code and each set through
 * its own public setter, which assigns the argument directly. The class has no getters,
 * constructor logic, validation or behaviour of its own. Boxed numeric fields and object fields
 * stay null until their setter is called, so an unset value stays distinct from zero or empty.
 * Collection setters keep the caller's object itself, so the caller decides when it stops
 * changing.
 */
package com.ishumei.collect;

import java.util.List;
import java.util.Map;
import java.util.Set;

// Each field is reported under the short key given in its FieldKey annotation.
public class DeviceReport {

    /**
     * Only the annotation value identifies the field in the report. Renaming the Java field leaves
     * the reported key unchanged, but editing the value string changes what readers of the report
     * must look for.
     */
    @FieldKey(value = "a1")
    private String deviceBrand;

    @FieldKey(value = "a2")
    private String deviceModel;

    @FieldKey(value = "a3")
    private String osVersion;

    @FieldKey(value = "a4")
    private String screenSize;

    @FieldKey(value = "a5")
    private String imei;

    @FieldKey(value = "a6")
    private String macAddress;

    @FieldKey(value = "a7")
    private String androidId;

    @FieldKey(value = "a8")
    private String serialNumber;

    /**
     * A boxed Long rather than a primitive, so a report that never called setUptime carries null
     * here, not 0.
     */
    @FieldKey(value = "a9")
    private Long uptime;

    @FieldKey(value = "a10")
    private String batteryLevel;

    @FieldKey(value = "a11")
    private String batteryStatus;

    /**
     * ramSize is an Integer, while totalMemory, heapSize and the storage fields are Long. Values
     * here are limited to the int range of at most 2147483647.
     */
    @FieldKey(value = "a12")
    private Integer ramSize;

    @FieldKey(value = "a13")
    private String cameraInfo;

    @FieldKey(value = "a15")
    private String locale;

    /**
     * Typed as Object, so any value can be stored here. Whatever reads the report must handle
     * whatever runtime type the caller chose.
     */
    @FieldKey(value = "a16")
    private Object extraInfo;

    /**
     * This list and the map below are stored as passed in. Elements added to them later by the
     * caller become part of this report.
     */
    @FieldKey(value = "a17")
    private List<String> wifiNetworks;

    @FieldKey(value = "a18")
    private Map<String, String> bluetoothDevices;

    @FieldKey(value = "a19")
    private String wifiSsid;

    @FieldKey(value = "a24")
    private String cpuAbi;

    @FieldKey(value = "a29")
    private String wifiBssid;

    @FieldKey(value = "a30")
    private String ipAddress;

    @FieldKey(value = "a31")
    private String gatewayAddress;

    @FieldKey(value = "a32")
    private Integer signalStrength;

    @FieldKey(value = "a33")
    private String timezone;

    @FieldKey(value = "a34")
    private Integer dpi;

    @FieldKey(value = "a35")
    private String language;

    @FieldKey(value = "a36")
    private String bootTime;

    @FieldKey(value = "a37")
    private Integer cpuCores;

    @FieldKey(value = "a38")
    private String bootId;

    @FieldKey(value = "a39")
    private String kernelVersion;

    @FieldKey(value = "a40")
    private Long totalMemory;

    @FieldKey(value = "a41")
    private String buildId;

    @FieldKey(value = "a43")
    private String fingerprint;

    @FieldKey(value = "a44")
    private String networkType;

    @FieldKey(value = "a45")
    private String hardware;

    @FieldKey(value = "a46")
    private Map<String, String> sensorInfo;

    @FieldKey(value = "a47")
    private List<String> installedApps;

    @FieldKey(value = "a48")
    private Long diskFree;

    @FieldKey(value = "a50")
    private Map<String, String> sysprops;

    @FieldKey(value = "a51")
    private List<String> accounts;

    @FieldKey(value = "a53")
    private Map<String, Object> sensorValues;

    @FieldKey(value = "a54")
    private String board;

    @FieldKey(value = "a55")
    private String carrierName;

    @FieldKey(value = "a56")
    private String product;

    /**
     * The two display dimension fields have different types, Integer here and String for the
     * width. Code that reads both cannot treat them alike.
     */
    @FieldKey(value = "a57")
    private Integer displayHeight;

    @FieldKey(value = "a58")
    private String displayWidth;

    @FieldKey(value = "a59")
    private String manufacturer;

    @FieldKey(value = "a60")
    private String buildTags;

    /**
     * The a62 field is declared before a61, so key numbers do not follow declaration order. Look
     * fields up by key, not by position in the class.
     */
    @FieldKey(value = "a62")
    private String hostName;

    @FieldKey(value = "a61")
    private List<String> sensorList;

    @FieldKey(value = "a63")
    private List<String> displayModes;

    @FieldKey(value = "a64")
    private Map<String, Object> memoryInfo;

    @FieldKey(value = "a65")
    private Long heapSize;

    @FieldKey(value = "a66")
    private Map<String, String> appPackages;

    @FieldKey(value = "a67")
    private Map<String, String> gpsInfo;

    /**
     * Several fields use underscore names, and their setters mirror them exactly, as in
     * setActive_sensors and setStorage_total. Renaming the field without its setter breaks the
     * pairing.
     */
    @FieldKey(value = "a68")
    private List<String> active_sensors;

    @FieldKey(value = "a69")
    private Long storage_total;

    @FieldKey(value = "a70")
    private Long storage_free;

    @FieldKey(value = "a71")
    private Long ram_free;

    @FieldKey(value = "a72")
    private Map<String, Integer> thread_counts;

    @FieldKey(value = "a73")
    private Integer fontScale;

    @FieldKey(value = "a74")
    private Integer cpuFrequency;

    @FieldKey(value = "a75")
    private Integer orientation;

    @FieldKey(value = "a76")
    private String deviceFeatures;

    @FieldKey(value = "a77")
    private Map<String, Object> googleServices;

    /**
     * The element type is Object, so the set accepts values of mixed types and nothing checks them
     * when they are stored.
     */
    @FieldKey(value = "a78")
    private Set<Object> rootFlags;

    @FieldKey(value = "a79")
    private String sslState;

    @FieldKey(value = "a80")
    private String vpnState;

    @FieldKey(value = "a81")
    private String kernelConfig;

    @FieldKey(value = "a82")
    private String vpnName;

    @FieldKey(value = "a83")
    private String radioVersion;

    @FieldKey(value = "a84")
    private String codename;

    /**
     * Being a Set, this field holds each string at most once, and whether order is kept depends on
     * the Set implementation the caller passes.
     */
    @FieldKey(value = "a85")
    private Set<String> runningProcesses;

    @FieldKey(value = "a86")
    private String userAgent;

    @FieldKey(value = "a88")
    private String processName;

    @FieldKey(value = "a97")
    private String mountPoints;

    @FieldKey(value = "a98")
    private String proxyHost;

    @FieldKey(value = "a108")
    private String proxyUser;

    @FieldKey(value = "a109")
    private String debugFlags;

    @FieldKey(value = "a110")
    private String locationProvider;

    @FieldKey(value = "a111")
    private String dnsServers;

    /**
     * Each setter is a plain assignment. It accepts null, which clears a previously set value, and
     * it never rejects or normalises its input.
     */
    public void setRamSize(Integer ramSize) {
        this.ramSize = ramSize;
    }

    public void setUptime(Long uptime) {
        this.uptime = uptime;
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /**
     * The caller's list object is kept, not copied. Changing that list after this call also
     * changes what this report holds.
     */
    public void setWifiNetworks(List<String> wifiNetworks) {
        this.wifiNetworks = wifiNetworks;
    }

    public void setBluetoothDevices(Map<String, String> bluetoothDevices) {
        this.bluetoothDevices = bluetoothDevices;
    }

    /**
     * The Set is stored by reference like the other collection setters, so the caller should
     * finish filling it before handing it over.
     */
    public void setRunningProcesses(Set<String> runningProcesses) {
        this.runningProcesses = runningProcesses;
    }

    public void setSignalStrength(Integer signalStrength) {
        this.signalStrength = signalStrength;
    }

    public void setTotalMemory(Long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setInstalledApps(List<String> installedApps) {
        this.installedApps = installedApps;
    }

    public void setSensorInfo(Map<String, String> sensorInfo) {
        this.sensorInfo = sensorInfo;
    }

    /**
     * Mixed-type elements are accepted unchecked. Callers are responsible for putting only values
     * the report reader can handle into this set.
     */
    public void setRootFlags(Set<Object> rootFlags) {
        this.rootFlags = rootFlags;
    }

    public void setDpi(Integer dpi) {
        this.dpi = dpi;
    }

    public void setDiskFree(Long diskFree) {
        this.diskFree = diskFree;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public void setAccounts(List<String> accounts) {
        this.accounts = accounts;
    }

    public void setSysprops(Map<String, String> sysprops) {
        this.sysprops = sysprops;
    }

    public void setCpuCores(Integer cpuCores) {
        this.cpuCores = cpuCores;
    }

    public void setHeapSize(Long heapSize) {
        this.heapSize = heapSize;
    }

    public void setRadioVersion(String radioVersion) {
        this.radioVersion = radioVersion;
    }

    public void setSensorList(List<String> sensorList) {
        this.sensorList = sensorList;
    }

    public void setSensorValues(Map<String, Object> sensorValues) {
        this.sensorValues = sensorValues;
    }

    /**
     * Accepts a boxed Integer, so null can be passed to leave the height unset, unlike a primitive
     * int parameter.
     */
    public void setDisplayHeight(Integer displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setStorage_total(Long storage_total) {
        this.storage_total = storage_total;
    }

    public void setVpnName(String vpnName) {
        this.vpnName = vpnName;
    }

    public void setDisplayModes(List<String> displayModes) {
        this.displayModes = displayModes;
    }

    /**
     * The map's Object values are stored unchecked. Nested collections inside it are shared with
     * the caller in the same way as the map itself.
     */
    public void setMemoryInfo(Map<String, Object> memoryInfo) {
        this.memoryInfo = memoryInfo;
    }

    public void setFontScale(Integer fontScale) {
        this.fontScale = fontScale;
    }

    public void setStorage_free(Long storage_free) {
        this.storage_free = storage_free;
    }

    public void setKernelConfig(String kernelConfig) {
        this.kernelConfig = kernelConfig;
    }

    public void setActive_sensors(List<String> active_sensors) {
        this.active_sensors = active_sensors;
    }

    public void setAppPackages(Map<String, String> appPackages) {
        this.appPackages = appPackages;
    }

    public void setCpuFrequency(Integer cpuFrequency) {
        this.cpuFrequency = cpuFrequency;
    }

    public void setRam_free(Long ram_free) {
        this.ram_free = ram_free;
    }

    public void setVpnState(String vpnState) {
        this.vpnState = vpnState;
    }

    public void setGpsInfo(Map<String, String> gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public void setOrientation(Integer orientation) {
        this.orientation = orientation;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setThread_counts(Map<String, Integer> thread_counts) {
        this.thread_counts = thread_counts;
    }

    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    /**
     * The width is taken as a String even though the height setter takes an Integer. Callers must
     * format the number themselves before passing it here.
     */
    public void setDisplayWidth(String displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setProxyUser(String proxyUser) {
        this.proxyUser = proxyUser;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setGoogleServices(Map<String, Object> googleServices) {
        this.googleServices = googleServices;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Setting a field twice keeps only the last value. No setter merges a new value with an
     * earlier one.
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setBatteryStatus(String batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public void setCameraInfo(String cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public void setWifiBssid(String wifiBssid) {
        this.wifiBssid = wifiBssid;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setGatewayAddress(String gatewayAddress) {
        this.gatewayAddress = gatewayAddress;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setBootId(String bootId) {
        this.bootId = bootId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public void setBuildTags(String buildTags) {
        this.buildTags = buildTags;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setDeviceFeatures(String deviceFeatures) {
        this.deviceFeatures = deviceFeatures;
    }

    public void setSslState(String sslState) {
        this.sslState = sslState;
    }

    public void setDebugFlags(String debugFlags) {
        this.debugFlags = debugFlags;
    }

    public void setLocationProvider(String locationProvider) {
        this.locationProvider = locationProvider;
    }

    public void setDnsServers(String dnsServers) {
        this.dnsServers = dnsServers;
    }

    public void setKernelVersion(String kernelVersion) {
        this.kernelVersion = kernelVersion;
    }

    public void setMountPoints(String mountPoints) {
        this.mountPoints = mountPoints;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Every field above has a matching setter. A new FieldKey field needs its own setter, because
     * nothing else in the class assigns fields.
     */
    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
