/*
 * Holds one run's trace ID, source, target, target list and per-target condition strings, which
 * execute builds and passes to performJob. It stores the references it is given, so the target
 * array and condition map stay shared with whoever created them.
 */
package co.id.ez.auto.backup.util;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobList {
    private final String mTraceID;
    private final String mSource;
    private final String mTarget;
    private final JSONArray mTargetList;
    private final HashMap<String,String[]> mCondition;

    public JobList(String pTraceID, String pSource, String pTarget, JSONArray pTargetList, HashMap<String,String[]> pCondition) {
        this.mSource = pSource;
        this.mTarget = pTarget;
        this.mTargetList = pTargetList;
        this.mCondition = pCondition;
        this.mTraceID = pTraceID;
    }

    public String getSource() {
        return mSource;
    }

    public String getTarget() {
        return mTarget;
    }

    public JSONArray getTargetList() {
        return mTargetList;
    }

    /**
     * This lookup is case-sensitive, unlike the matching in execute. Map keys follow the target
     * list's spelling, so pass names read from getTargetList. An unknown name returns a new empty
     * array.
     */
    public String[] getCondition(String pTargetListName) {
        if (this.mCondition.containsKey(pTargetListName)) {
            return this.mCondition.get(pTargetListName);
        } else {
            return new String[0];
        }
    }

    public String getTraceID() {
        return mTraceID;
    }

    @Override
    public String toString() {
        return "JobList{" +
                "TraceID=" + this.mTraceID +
                ", Source=" + this.mSource +
                ", Target=" + this.mTarget +
                ", TargetList=" + this.mTargetList +
                ", Condition=" + new JSONObject(this.mCondition) +
                '}';
    }
}
