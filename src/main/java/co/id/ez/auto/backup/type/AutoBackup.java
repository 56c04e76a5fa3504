/*
 * Defines a backup handler contract. execute validates a JSON config, builds a JobList from it,
 * and passes that list to the implementer's performJob. Each stage is logged under the
 * implementer's getLogName with a trace ID that is unique to the run. An implementer supplies only
 * getLogName and performJob, while the default methods cover naming, trace IDs, validation and the
 * run sequence. execute catches any Exception, so failures end as log entries and do not propagate
 * to the caller.
 */
package co.id.ez.auto.backup.type;

import co.id.ez.auto.backup.util.JobList;
import co.id.ez.system.core.ex.ServiceException;
import co.id.ez.system.core.log.LogService;
import co.id.ez.system.core.rc.RC;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public interface AutoBackup {
    String getLogName();

    void performJob(JobList pJob);

    default String getName() {
        // Returns the runtime class's simple name, so a DailyTable handler logs as "DailyTable".
        return this.getClass().getSimpleName();
    }

    default String generateTraceID() {
        // A random UUID with its dashes removed leaves 32 hex characters, so the log lines of one
        // execute run can be tied together.
        return UUID.randomUUID().toString().replace("-", "");
    }

    default void validateConfig(JSONObject pConfig) {
        // This array is parallel to tMandatoryConfigType: the key at index i must have the type at
        // the same index, so both arrays must keep equal length and order.
        String[] tMandatoryConfig = {
                "target_list",
                "source",
                "target",
                "condition"
        };
        String[] tMandatoryConfigType = {
                "array",
                "string",
                "string",
                "object"
        };

        for (int i = 0; i < tMandatoryConfig.length; i++) {
            String tKey = tMandatoryConfig[i];
            String tType = tMandatoryConfigType[i];

            // A missing key fails at once with "Invalid mandatory config". A key that is present
            // but has the wrong JSON type fails with a type message; for example, "source": 5
            // gives "Config key source Must be String".
            if (pConfig.has(tKey)) {
                switch (tType.toLowerCase()) {
                    case "string":
                        if (!(pConfig.get(tKey) instanceof String)) {
                            throw new ServiceException(RC.ERROR_INVALID_MESSAGE, "Config key " + tKey + " Must be String");
                        }
                        break;
                    case "object":
                        if (!(pConfig.get(tKey) instanceof JSONObject)) {
                            throw new ServiceException(RC.ERROR_INVALID_MESSAGE, "Config key " + tKey + " Must be Object");
                        }
                        break;
                    case "array":
                        if (!(pConfig.get(tKey) instanceof JSONArray)) {
                            throw new ServiceException(RC.ERROR_INVALID_MESSAGE, "Config key " + tKey + " Must be Array");
                        }
                        break;
                    case "number":
                        if (!(pConfig.get(tKey) instanceof Float)) {
                            throw new ServiceException(RC.ERROR_INVALID_MESSAGE, "Config key " + tKey + " Must be Number");
                        }
                        break;
                }

            } else {
                throw new ServiceException(RC.ERROR_INVALID_MESSAGE, "Invalid mandatory config " + tKey);
            }

        }
    }

    default void execute(JSONObject config) {
        // The trace ID is created before the try so that the failure log in the catch can carry
        // the same ID.
        String tTraceID = this.generateTraceID();

        try {
            // Validation runs first so that the getJSONArray, getString and getJSONObject calls
            // below cannot fail on a missing or mistyped mandatory key.
            this.validateConfig(config);

            LogService.getInstance(this)
                    .temp(this.getLogName())
                    .log("({}) Before execute {}, with config: {}", tTraceID, this.getName(), config.toString());

            JSONArray tTargetList = config.getJSONArray("target_list");
            JSONObject tTargetCondition = config.has("condition") ? config.getJSONObject("condition") : new JSONObject();

            String tSourceName = config.getString("source");
            String tTargetName = config.getString("target");

            HashMap<String,String[]> tCondition = new HashMap<>();

            // Builds one map entry per target list name, holding the condition strings from the
            // first condition key that matches the name ignoring case, or an empty array if no key
            // matches. The map key keeps the target list's spelling: target_list ["Orders"] with
            // condition {"orders":["a","b"]} gives {"Orders":["a","b"]}.
            for (int i=0;i<tTargetList.length();i++) {
                String tTargetListName = tTargetList.getString(i);
                String[] tList = new String[0];
                for (String key : tTargetCondition.keySet()) {
                    if (key.equalsIgnoreCase(tTargetListName)) {
                        JSONArray tConditionList = tTargetCondition.getJSONArray(key);

                        tList = new String[tConditionList.length()];

                        for (int k=0;k<tConditionList.length();k++) {
                            // getString requires each condition entry to be a string; any other
                            // entry raises a JSONException, which the catch below logs.
                            tList[k] = tConditionList.getString(k);
                        }

                        break;
                    }
                }

                tCondition.put(tTargetListName,tList);
            }

            LogService.getInstance(this)
                    .temp(this.getLogName())
                    .log("({}) Create job list", tTraceID);

            JobList tJobList = new JobList(tTraceID, tSourceName, tTargetName, tTargetList, tCondition);

            LogService.getInstance(this)
                    .temp(this.getLogName())
                    .log("({}) Job list created: {}", tTraceID, tJobList);

            LogService.getInstance(this)
                    .temp(this.getLogName())
                    .log("({}) Start execute job list", tTraceID);

            // performJob runs only after validation and job list creation succeed, and its own
            // exceptions end in the same catch.
            this.performJob(tJobList);

            LogService.getInstance(this)
                    .temp(this.getLogName())
                    .log("({}) Job list executed!!!", tTraceID);

            LogService.getInstance(this)
                    .temp(this.getLogName())
                    .log("({}) After execute {}, with config: {}", tTraceID, this.getName(), config.toString());
            
        } catch (Exception e) {
            // Any Exception from validation, parsing or performJob is logged here with its cause
            // and is not rethrown.
            LogService.getInstance(this)
                    .error()
                    .withCause(e)
                    .log("[Exception] Error on execute " + this.getName(), true);

            LogService.getInstance(this)
                    .temp(this.getLogName())
                    .log("({}) FAILED After execute {}, with config: {} ", tTraceID, this.getName(), config.toString());
        }
    }
}
