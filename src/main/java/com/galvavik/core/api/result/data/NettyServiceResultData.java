/*
 * Reports server status through a string-keyed map whose values are ModuleStatusData, each holding
 * three lists of ServerStatusData: one for database servers, one for Kafka and one for Redis. The
 * map is created empty when the object is built, so callers can put entries straight into the map
 * that getModuleStatusDataSet returns. The three lists start null and must be set whole, since
 * there are no add methods.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NettyServiceResultData implements ResultData {
    private Map<String, ModuleStatusData> moduleStatusDataSet = new HashMap<>();

    public Map<String, ModuleStatusData> getModuleStatusDataSet() {
        return moduleStatusDataSet;
    }

    public void setModuleStatusDataSet(Map<String, ModuleStatusData> moduleStatusDataSet) {
        this.moduleStatusDataSet = moduleStatusDataSet;
    }

    /**
     * Has only the implicit no-argument constructor, so all three lists begin null.
     */
    public static class ModuleStatusData {
        private List<ServerStatusData> databaseServersStatus;
        private List<ServerStatusData> kafkaServersStatus;
        private List<ServerStatusData> redisServersStatus;

        public List<ServerStatusData> getDatabaseServersStatus() {
            return databaseServersStatus;
        }

        public List<ServerStatusData> getKafkaServersStatus() {
            return kafkaServersStatus;
        }

        public List<ServerStatusData> getRedisServersStatus() {
            return redisServersStatus;
        }

        public void setDatabaseServersStatus(List<ServerStatusData> databaseServersStatus) {
            this.databaseServersStatus = databaseServersStatus;
        }

        public void setKafkaServersStatus(List<ServerStatusData> kafkaServersStatus) {
            this.kafkaServersStatus = kafkaServersStatus;
        }

        public void setRedisServersStatus(List<ServerStatusData> redisServersStatus) {
            this.redisServersStatus = redisServersStatus;
        }
    }
}
