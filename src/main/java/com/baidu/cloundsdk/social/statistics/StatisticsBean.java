package com.baidu.cloundsdk.social.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.StatisticsBeanCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope that wraps one StatisticsActionData with its app, data, category and action ids. dataId
 * and actionType default to "1". The other strings default to "".
 */
public class StatisticsBean
  implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new StatisticsBeanCreator();
  private boolean enabled = false;
  private String appId = "";
  private String dataId = "1";
  private String cateId = "";
  private String actionId = "";
  private String actionType = "1";
  private StatisticsActionData actionData = new StatisticsActionData();

  private void setActionData(StatisticsActionData paramStatisticsActionData)
  {
    this.actionData = paramStatisticsActionData;
  }

  /**
   * Static entry point for replacing the action data, because setActionData is private. Passing
   * null makes toJsonString throw NullPointerException, which the JSONException handler does not
   * catch.
   */
  public static void assignActionData(StatisticsBean paramStatisticsBean, StatisticsActionData paramStatisticsActionData)
  {
    paramStatisticsBean.setActionData(paramStatisticsActionData);
  }

  public int describeContents()
  {
    return 0;
  }

  public StatisticsActionData getActionData()
  {
    return this.actionData;
  }

  public String getActionId()
  {
    return this.actionId;
  }

  public String getActionType()
  {
    return this.actionType;
  }

  public String getAppId()
  {
    return this.appId;
  }

  public String getCateId()
  {
    return this.cateId;
  }

  public String getDataId()
  {
    return this.dataId;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public void setActionId(String paramString)
  {
    this.actionId = paramString;
  }

  public void setActionType(String paramString)
  {
    this.actionType = paramString;
  }

  public void setAppId(String paramString)
  {
    this.appId = paramString;
  }

  public void setCateId(String paramString)
  {
    this.cateId = paramString;
  }

  public void setDataId(String paramString)
  {
    this.dataId = paramString;
  }

  /**
   * Returns the flat object holding appid through actiondata. If a JSONException occurs, the keys
   * put before it are still returned, so the string can be partial.
   */
  public String toJsonString()
  {
    JSONObject localJSONObject1 = new JSONObject();
    JSONObject localJSONObject2 = new JSONObject();
    try
    {
      localJSONObject1.put("appid", this.appId);
      localJSONObject1.put("dataid", this.dataId);
      localJSONObject1.put("cateid", this.cateId);
      localJSONObject1.put("actionid", this.actionId);
      localJSONObject1.put("actiontype", this.actionType);
      localJSONObject1.put("actiondata", this.actionData.toJson());
      localJSONObject2.put("data", localJSONObject1);
      return localJSONObject1.toString();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return localJSONObject1.toString();
  }

  /**
   * Write order must match the reads in StatisticsBeanCreator. actionData is nested with
   * writeParcelable, so reading it back needs a class loader that can find StatisticsActionData.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.appId);
    paramParcel.writeString(this.dataId);
    paramParcel.writeString(this.cateId);
    paramParcel.writeString(this.actionId);
    paramParcel.writeString(this.actionType);
    paramParcel.writeParcelable(this.actionData, 0);
  }
}
