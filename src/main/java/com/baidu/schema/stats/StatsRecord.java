/*
 * Collects one statistics event and sends it to the StatisticsService that SchemeEnvironment
 * provides. Two builders fill separate groups of fields. UpdateRecordBuilder sets the update
 * fields, which reportUpdate sends, and OpenRecordBuilder sets the open and redirect fields, which
 * reportOpen sends. Each report packs its fields into a map, turns that map into a JSON string
 * with Gson, stores the string under ComExtraParams and logs it with onEventNALog. Both report
 * methods do nothing when no statistics service is available.
 */
package com.baidu.schema.stats;

import android.text.TextUtils;

import com.baidu.schema.SchemeEnvironment;
import com.baidu.tuan.core.statisticsservice.StatisticsService;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

public class StatsRecord {

    /**
     * The fields from url through source belong to open records and are filled only by
     * OpenRecordBuilder.
     */
    public String url;
    public int openSuccess;
    public int openErrorCode;
    public int redirectSuccess;
    public int redirectErrorCode;
    public int isRedirect;
    public int redirectType;
    public String redirectUrl;
    /**
     * Gets OpenRecordBuilder.runloop. It is kept apart from runloop below, which belongs to update
     * records.
     */
    public long openRunloop;
    public int source;

    /**
     * The fields from here down belong to update records. updateParams sends string fields only
     * when they are non-empty and long fields only when they are non-zero.
     */
    public String success;
    public String increamental;
    public String sourceMatch;
    public String downloadSuccess;
    public String downloadMD5;
    public String mergeMD5;
    public String mergeSuccess;
    public String unzipSuccess;
    public String unzipMD5;
    public String errorInfo;
    public String originUpdateInfo;
    public long runloop;
    public long downloadRunloop;
    public long mergeRunloop;
    public long unzipRunloop;

    /**
     * Logs event and label schemaRedirectUpdate with the filtered update fields. With a null
     * service, the record is dropped without any error.
     */
    public void reportUpdate() {
        StatisticsService statisticsService = SchemeEnvironment.getStatisticsService();
        if (statisticsService != null) {
            statisticsService.onEventNALog("schemaRedirectUpdate",
                    "schemaRedirectUpdate", null, updateParams());
        }
    }

    /**
     * Builds the update payload, and only fields holding a value go into ext. For example, a
     * record built with just setSuccess("1") and setRunloop(120) produces a ComExtraParams JSON
     * object with only success "1" and runloop 120. If nothing is set, the JSON is an empty
     * object.
     */
    private Map<String, Object> updateParams(){

        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> ext = new HashMap<String, Object>();

        if(!TextUtils.isEmpty(success)){
            ext.put("success", success);
        }

        // Zero counts as unset, so a measured duration of exactly 0 is not reported.
        if(runloop != 0){
            ext.put("runloop", runloop);
        }

        if(!TextUtils.isEmpty(increamental)){
            ext.put("increamental", increamental);
        }

        if(!TextUtils.isEmpty(sourceMatch)){
            ext.put("sourceMatch", sourceMatch);
        }

        if(!TextUtils.isEmpty(downloadSuccess)){
            ext.put("downloadSuccess", downloadSuccess);
        }

        if(downloadRunloop != 0){
            ext.put("downloadRunloop", downloadRunloop);
        }

        if(!TextUtils.isEmpty(downloadMD5)){
            ext.put("downloadMD5", downloadMD5);
        }

        if(!TextUtils.isEmpty(mergeSuccess)){
            ext.put("mergeSuccess", mergeSuccess);
        }

        if(!TextUtils.isEmpty(mergeMD5)){
            ext.put("mergeMD5", mergeMD5);
        }

        if(mergeRunloop != 0){
            ext.put("mergeRunloop", mergeRunloop);
        }

        if(!TextUtils.isEmpty(unzipSuccess)){
            ext.put("unzipSuccess", unzipSuccess);
        }

        if(!TextUtils.isEmpty(unzipMD5)){
            ext.put("unzipMD5", unzipMD5);
        }

        if(unzipRunloop != 0){
            ext.put("unzipRunloop", unzipRunloop);
        }

        if(!TextUtils.isEmpty(errorInfo)){
            ext.put("errorInfo", errorInfo);
        }

        if(!TextUtils.isEmpty(originUpdateInfo)){
            ext.put("originUpdateInfo", originUpdateInfo);
        }

        // ext travels as a JSON string rather than as a nested map, so the outer map holds a
        // single string value.
        Gson g = new Gson();
        param.put("ComExtraParams", g.toJson(ext));
        return param;
    }

    /**
     * Logs event schemaOpen with label schemaOpenExt, and is skipped when no statistics service is
     * set.
     */
    public void reportOpen() {
        StatisticsService statisticsService = SchemeEnvironment.getStatisticsService();
        if (statisticsService != null) {
            statisticsService.onEventNALog("schemaOpen", "schemaOpenExt", null, openParams());
        }
    }

    /**
     * Builds the open payload. url, open_success, is_redirect, runloop and source are always
     * included, and the other keys depend on the flags checked below.
     */
    private Map<String, Object> openParams(){
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("url", url);
        ext.put("open_success", openSuccess);
        // A nonzero openSuccess is treated as a failure: the error code is added to ext, and the
        // outer map also gets nmlog_level "4".
        if(openSuccess != 0){
            ext.put("open_error_code", openErrorCode);
            //error触发nmlog报警
            param.put("nmlog_level", "4");
        }
        // Redirect details are added only when isRedirect is nonzero. For example, isRedirect 1
        // with redirectSuccess 2 adds redirect_success 2, redirect_error_code, redirect_type and
        // redirect_url. With redirectSuccess 0, the error code is left out.
        if(isRedirect != 0){
            ext.put("redirect_success", redirectSuccess);
            if(redirectSuccess != 0){
                ext.put("redirect_error_code", redirectErrorCode);
            }
            ext.put("redirect_type", redirectType);
            ext.put("redirect_url", redirectUrl);
        }
        // Sent whatever the flags above are, including when it is 0.
        ext.put("is_redirect", isRedirect);
        ext.put("runloop", openRunloop);
        ext.put("source", source);
        Gson g = new Gson();
        param.put("ComExtraParams", g.toJson(ext));
        // openSuccess is also copied to the top level under success, next to the JSON string, as
        // an Integer rather than as text.
        param.put("success", openSuccess);
        return param;
    }

    /**
     * Fluent builder for update records. Each setter stores one value and returns this so that
     * calls can be chained, and because the fields are public they can also be assigned directly.
     */
    public static class UpdateRecordBuilder{
        public String success;
        public long runloop;
        public String increamental;    //是否增量更新
        public String sourceMatch;     //源码是否匹配
        public String downloadSuccess; //下载是否成功
        public String downloadMD5;      //下载后md5
        public String mergeMD5;        //差分后md5
        public String mergeSuccess;    //差分是否成功
        public long mergeRunloop;      //差分耗时
        public String unzipSuccess;    //解压是否成功
        public String unzipMD5;        //解压后md5
        public long unzipRunloop;      //解压耗时
        public String errorInfo;
        public String originUpdateInfo;
        public long downloadRunloop;   //下载耗时

        public UpdateRecordBuilder setSuccess(String success){
            this.success = success;
            return this;
        }

        public UpdateRecordBuilder setRunloop(long runloop){
            this.runloop = runloop;
            return this;
        }

        /**
         * Stores the value in the field spelled increamental, which is also the JSON key that
         * updateParams sends.
         */
        public UpdateRecordBuilder setIncremental(String increamental){
            this.increamental = increamental;
            return this;
        }

        public UpdateRecordBuilder setSourceMatch(String sourceMatch){
            this.sourceMatch = sourceMatch;
            return this;
        }

        public UpdateRecordBuilder setDownloadSuccess(String downloadSuccess){
            this.downloadSuccess = downloadSuccess;
            return this;
        }

        public UpdateRecordBuilder setDownloadRunloop(long downloadRunloop) {
            this.downloadRunloop = downloadRunloop;
            return this;
        }

        public UpdateRecordBuilder setDownloadMD5(String downloadMD5){
            this.downloadMD5 = downloadMD5;
            return this;
        }

        public UpdateRecordBuilder setMergeMD5(String mergeMD5){
            this.mergeMD5 = mergeMD5;
            return this;
        }

        public UpdateRecordBuilder setMergeSuccess(String mergeSuccess){
            this.mergeSuccess = mergeSuccess;
            return this;
        }

        public UpdateRecordBuilder setMergeRunloop(long MergeRunloop) {
            this.mergeRunloop = MergeRunloop;
            return this;
        }

        public UpdateRecordBuilder setUnzipSuccess(String unzipSuccess){
            this.unzipSuccess = unzipSuccess;
            return this;
        }

        public UpdateRecordBuilder setUnzipMD5(String unzipMD5){
            this.unzipMD5 = unzipMD5;
            return this;
        }

        public UpdateRecordBuilder setUnzipRunloop(long unzipRunloop) {
            this.unzipRunloop = unzipRunloop;
            return this;
        }

        public UpdateRecordBuilder setErrorInfo(String errorInfo){
            this.errorInfo = errorInfo;
            return this;
        }

        public UpdateRecordBuilder setOriginUpdateInfo(String originUpdateInfo) {
            this.originUpdateInfo = originUpdateInfo;
            return this;
        }

        /**
         * Copies every update field into a new record on each call, so one builder can produce
         * several records. The open fields of the result keep their default null or zero values.
         */
        public StatsRecord build(){
            StatsRecord statsRecord = new StatsRecord();
            statsRecord.success = success;
            statsRecord.runloop = runloop;
            statsRecord.increamental = increamental;
            statsRecord.sourceMatch = sourceMatch;
            statsRecord.downloadSuccess = downloadSuccess;
            statsRecord.downloadRunloop = downloadRunloop;
            statsRecord.downloadMD5 = downloadMD5;
            statsRecord.mergeMD5 = mergeMD5;
            statsRecord.mergeSuccess = mergeSuccess;
            statsRecord.mergeRunloop = mergeRunloop;
            statsRecord.unzipSuccess = unzipSuccess;
            statsRecord.unzipMD5 = unzipMD5;
            statsRecord.unzipRunloop = unzipRunloop;
            statsRecord.errorInfo = errorInfo;
            statsRecord.originUpdateInfo = originUpdateInfo;
            return statsRecord;
        }

    }

    /**
     * Fluent builder for open records, used like UpdateRecordBuilder.
     */
    public static class OpenRecordBuilder{
        public String url;
        public int openSuccess;
        public int openErrorCode;
        public int redirectSuccess;
        public int redirectErrorCode;
        public int isRedirect;
        public int redirectType;
        public String redirectUrl;
        public long runloop;
        public int source;

        public OpenRecordBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public OpenRecordBuilder setOpenSuccess(int openSuccess) {
            this.openSuccess = openSuccess;
            return this;
        }

        public OpenRecordBuilder setOpenErrorCode(int openErrorCode) {
            this.openErrorCode = openErrorCode;
            return this;
        }

        public OpenRecordBuilder setRedirectSuccess(int redirectSuccess) {
            this.redirectSuccess = redirectSuccess;
            return this;
        }

        public OpenRecordBuilder setRedirectErrorCode(int redirectErrorCode) {
            this.redirectErrorCode = redirectErrorCode;
            return this;
        }

        public OpenRecordBuilder setIsRedirect(int isRedirect) {
            this.isRedirect = isRedirect;
            return this;
        }

        public OpenRecordBuilder setRedirectType(int redirectType) {
            this.redirectType = redirectType;
            return this;
        }

        public OpenRecordBuilder setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
            return this;
        }

        public OpenRecordBuilder setRunloop(long runloop) {
            this.runloop = runloop;
            return this;
        }

        public OpenRecordBuilder setSource(int source) {
            this.source = source;
            return this;
        }

        /**
         * Builds a new record on each call. Update fields stay null or zero, so reportUpdate on
         * this record would send an empty JSON object.
         */
        public StatsRecord build() {
            StatsRecord statsRecord = new StatsRecord();
            statsRecord.url = url;
            statsRecord.openSuccess = openSuccess;
            statsRecord.openErrorCode = openErrorCode;
            statsRecord.redirectSuccess = redirectSuccess;
            statsRecord.redirectErrorCode = redirectErrorCode;
            statsRecord.isRedirect = isRedirect;
            statsRecord.redirectType = redirectType;
            statsRecord.redirectUrl = redirectUrl;
            // The builder's runloop is stored as openRunloop, which openParams reports under the
            // key runloop.
            statsRecord.openRunloop = runloop;
            statsRecord.source = source;
            return statsRecord;
        }
    }


}
