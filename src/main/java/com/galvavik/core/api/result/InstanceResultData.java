/*
 * Collects a version string, a start time, an event flag and three lists of nested records into
 * one serializable ResultData payload. Each ModuleInfo owns its own ConfigPropertyInfo and
 * PathInfo lists, while XMLConfigPropertyInfo and RefreshableBean entries sit directly on the
 * outer object. A list is either set whole through its setter or grown one item at a time through
 * an add method that creates the list on first use. A getter therefore returns null until one of
 * those two paths has run.
 */
package com.galvavik.core.api.result;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InstanceResultData implements ResultData {
    private String version;
    private Date startTime;
    /**
     * Only setModules fills this list, since there is no add method for it, so callers build the
     * whole list before setting it.
     */
    private List<ModuleInfo> modules;
    /**
     * Starts null and is created lazily by addXmlProperties.
     */
    private List<XMLConfigPropertyInfo> xmlProperties;
    /**
     * Set whole through setRefreshableBeans and stays null if that is never called.
     */
    private List<RefreshableBean> refreshableBeans;
    /**
     * Defaults to false, so it reads false unless setEventEnabled(true) is called.
     */
    private boolean eventEnabled;

    public InstanceResultData() {
    }

    /**
     * Appends one entry and creates an ArrayList on the first call; null entries are accepted and
     * stored. If a list was given earlier through setXmlProperties, entries go into that same
     * list, so that list must accept additions.
     */
    public void addXmlProperties(XMLConfigPropertyInfo xmlProperty) {
        if (xmlProperties == null) {
            xmlProperties = new ArrayList<>();
        }
        xmlProperties.add(xmlProperty);
    }

    public List<ModuleInfo> getModules() {
        return modules;
    }

    public List<RefreshableBean> getRefreshableBeans() {
        return refreshableBeans;
    }

    public Date getStartTime() {
        return startTime;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the held list itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public List<XMLConfigPropertyInfo> getXmlProperties() {
        return xmlProperties;
    }

    public boolean isEventEnabled() {
        return eventEnabled;
    }

    public void setEventEnabled(boolean eventEnabled) {
        this.eventEnabled = eventEnabled;
    }

    public void setModules(List<ModuleInfo> modules) {
        this.modules = modules;
    }

    public void setRefreshableBeans(List<RefreshableBean> refreshableBeans) {
        this.refreshableBeans = refreshableBeans;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setXmlProperties(List<XMLConfigPropertyInfo> xmlProperties) {
        this.xmlProperties = xmlProperties;
    }

    /**
     * Pairs a bean name with its last update time; the no-argument constructor leaves both null,
     * and the two-argument constructor sets both at once.
     */
    public static class RefreshableBean {
        private String beanName;
        private Date latestUpdated;

        public RefreshableBean() {
        }

        public String getBeanName() {
            return beanName;
        }

        public Date getLatestUpdated() {
            return latestUpdated;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public void setLatestUpdated(Date latestUpdated) {
            this.latestUpdated = latestUpdated;
        }

        public RefreshableBean(String beanName, Date latestUpdated) {
            this.beanName = beanName;
            this.latestUpdated = latestUpdated;
        }
    }

    /**
     * Describes one module by key and class package and owns two lists, its config properties and
     * its paths. Each list starts null and is created by the first addConfigProperty or addPath
     * call, independently of the other.
     */
    public static class ModuleInfo {
        private String moduleKey;
        private String classPackage;
        private List<ConfigPropertyInfo> configProperties;
        private List<PathInfo> paths;

        public ModuleInfo() {
        }

        /**
         * Creates the list lazily, then appends; a module that never gets a property keeps a null
         * list rather than an empty one.
         */
        public void addConfigProperty(ConfigPropertyInfo configProperty) {
            if (configProperties == null) {
                configProperties = new ArrayList<>();
            }
            configProperties.add(configProperty);
        }

        /**
         * Same lazy creation as addConfigProperty, applied to the paths list.
         */
        public void addPath(PathInfo path) {
            if (paths == null) {
                paths = new ArrayList<>();
            }
            paths.add(path);
        }

        public String getClassPackage() {
            return classPackage;
        }

        public List<ConfigPropertyInfo> getConfigProperties() {
            return configProperties;
        }

        public String getModuleKey() {
            return moduleKey;
        }

        public List<PathInfo> getPaths() {
            return paths;
        }

        public void setClassPackage(String classPackage) {
            this.classPackage = classPackage;
        }

        public void setConfigProperties(List<ConfigPropertyInfo> configProperties) {
            this.configProperties = configProperties;
        }

        public void setModuleKey(String moduleKey) {
            this.moduleKey = moduleKey;
        }

        public void setPaths(List<PathInfo> paths) {
            this.paths = paths;
        }

        /**
         * Sets only key and package; both lists stay null until added to or set.
         */
        public ModuleInfo(String moduleKey, String classPackage) {
            this.moduleKey = moduleKey;
            this.classPackage = classPackage;
        }
    }

    /**
     * One XML configuration entry as recorded here: key, bean name, resource file name and an
     * untyped value.
     */
    public static class XMLConfigPropertyInfo {
        private String key;
        private String beanName;
        private String resourceFileName;
        /**
         * Typed as Object, so a serializer must handle whatever runtime type is stored.
         */
        private Object value;

        public XMLConfigPropertyInfo() {
        }

        public String getBeanName() {
            return beanName;
        }

        public String getKey() {
            return key;
        }

        public String getResourceFileName() {
            return resourceFileName;
        }

        public Object getValue() {
            return value;
        }

        public void setBeanName(String beanName) {
            this.beanName = beanName;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setResourceFileName(String resourceFileName) {
            this.resourceFileName = resourceFileName;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public XMLConfigPropertyInfo(String key, String beanName, String resourceFileName, Object value) {
            this.key = key;
            this.beanName = beanName;
            this.resourceFileName = resourceFileName;
            this.value = value;
        }
    }

    /**
     * Like XMLConfigPropertyInfo but tied to a component class and property name instead of a bean
     * and resource file.
     */
    public static class ConfigPropertyInfo {
        private String key;
        private String componentClass;
        private String propertyName;
        private Object value;

        public ConfigPropertyInfo() {
        }

        public String getComponentClass() {
            return componentClass;
        }

        public String getKey() {
            return key;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public Object getValue() {
            return value;
        }

        public void setComponentClass(String componentClass) {
            this.componentClass = componentClass;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setPropertyName(String propertyName) {
            this.propertyName = propertyName;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public ConfigPropertyInfo(String key, String componentClass, String propertyName, Object value) {
            this.key = key;
            this.componentClass = componentClass;
            this.propertyName = propertyName;
            this.value = value;
        }
    }

    /**
     * One path of a module: an HTTP-style method and URL, plus an entity class name and a request
     * count.
     */
    public static class PathInfo {
        private String method;
        private String url;
        private String entityClass;
        /**
         * Boxed Long, so null means no count was recorded, which differs from a count of zero.
         */
        private Long reqCount;

        public PathInfo() {
        }

        public String getEntityClass() {
            return entityClass;
        }

        public String getMethod() {
            return method;
        }

        public Long getReqCount() {
            return reqCount;
        }

        public String getUrl() {
            return url;
        }

        public void setEntityClass(String entityClass) {
            this.entityClass = entityClass;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setReqCount(Long reqCount) {
            this.reqCount = reqCount;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Leaves entityClass and reqCount null.
         */
        public PathInfo(String method, String url) {
            this.method = method;
            this.url = url;
        }
    }
}
