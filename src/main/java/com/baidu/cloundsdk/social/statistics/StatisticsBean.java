/*
 * Wraps one action payload with app, data, category and action identifiers for a statistics
 * report, and serializes it either as JSON text or into a Parcel. The nested StatisticsActionData
 * starts as an empty default instance. Outside code can replace it only through the static
 * assignActionData, because its setter is private. toJsonString embeds it through its toJson, and
 * writeToParcel writes it as a nested parcelable.
 */
package com.baidu.cloundsdk.social.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.StatisticsBeanCreator;

import org.json.JSONException;
import org.json.JSONObject;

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

  private void setActionData(StatisticsActionData actionData)
  {
    this.actionData = actionData;
  }

  /**
   * Static route to the private setter. The bean keeps the given reference, so later changes to
   * that action data show up in this bean's output.
   */
  public static void assignActionData(StatisticsBean bean, StatisticsActionData actionData)
  {
    bean.setActionData(actionData);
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

  public void setActionId(String actionId)
  {
    this.actionId = actionId;
  }

  public void setActionType(String actionType)
  {
    this.actionType = actionType;
  }

  public void setAppId(String appId)
  {
    this.appId = appId;
  }

  public void setCateId(String cateId)
  {
    this.cateId = cateId;
  }

  public void setDataId(String dataId)
  {
    this.dataId = dataId;
  }

  /**
   * Builds one JSON object with lowercase keys and nests the action data under "actiondata". The
   * wrapper gets that object under "data", but the returned text is the inner object's. If a put
   * throws, the stack trace is printed and the text of the keys added before the failure is
   * returned. The caller always gets a string, never an exception.
   */
  public String toJsonString()
  {
    JSONObject json = new JSONObject();
    JSONObject wrapper = new JSONObject();
    try
    {
      json.put("appid", this.appId);
      json.put("dataid", this.dataId);
      json.put("cateid", this.cateId);
      json.put("actionid", this.actionId);
      json.put("actiontype", this.actionType);
      json.put("actiondata", this.actionData.toJson());
      wrapper.put("data", json);
      return json.toString();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json.toString();
  }

  /**
   * Writes five strings, then the action data as a nested parcelable with flags 0. enabled is not
   * written. A reader must take the strings in this order before the nested object.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.appId);
    dest.writeString(this.dataId);
    dest.writeString(this.cateId);
    dest.writeString(this.actionId);
    dest.writeString(this.actionType);
    dest.writeParcelable(this.actionData, 0);
  }
}
