package com.baidu.cloundsdk.social.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.StatisticsActionDataCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parcelable record of one statistics action. Every string field starts non-null, either "" or a
 * fixed default such as sdkVersion "3.0", type "url", mode "0" and sysPlatform "android". These
 * defaults are sent unless a setter replaces them.
 */
public final class StatisticsActionData implements Parcelable
{
  private String pkgName = "";
  private String appVersion = "";
  private String sdkVersion = "3.0";
  private String type = "url";
  private String mode = "0";
  private String platform = "";
  private String sysPlatform = "android";
  private String url = "";
  private String extraInfo = "";
  private String source = "";
  private String result = "";
  private String pathinfo = "";
  private String productId = "";
  private String time = "";
  private String description = "";
  private boolean flag = false;
  /**
   * Rebuilds instances from a Parcel. Its read order is bound to the write order in writeToParcel.
   */
  public static final Parcelable.Creator CREATOR = new StatisticsActionDataCreator();

  public StatisticsActionData()
  {
  }

  public String getSource()
  {
    return this.source;
  }

  public void setSource(String paramString)
  {
    this.source = paramString;
  }

  public void setFlag(boolean paramBoolean)
  {
    this.flag = paramBoolean;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * Builds the "actiondata" object that StatisticsBean.toJsonString nests. Only these thirteen
   * keys are written. A field set to null has its key removed by JSONObject.put rather than stored
   * as null.
   */
  JSONObject toJson()
    throws JSONException
  {
    JSONObject localJSONObject = new JSONObject();
    localJSONObject.put("productId", this.productId);
    localJSONObject.put("pkgName", this.pkgName);
    localJSONObject.put("appVersion", this.appVersion);
    localJSONObject.put("sdkVersion", this.sdkVersion);
    localJSONObject.put("type", this.type);
    localJSONObject.put("mode", this.mode);
    localJSONObject.put("platform", this.platform);
    localJSONObject.put("sysPlatform", this.sysPlatform);
    localJSONObject.put("source", this.source);
    localJSONObject.put("url", this.url);
    localJSONObject.put("result", this.result);
    localJSONObject.put("pathinfo", this.pathinfo);
    localJSONObject.put("time", this.time);
    return localJSONObject;
  }

  public void setDescription(String paramString)
  {
    this.description = paramString;
  }

  public void setPlatform(String paramString)
  {
    this.platform = paramString;
  }

  public void setSdkVersion(String paramString)
  {
    this.sdkVersion = paramString;
  }

  public void setType(String paramString)
  {
    this.type = paramString;
  }

  public void setMode(String paramString)
  {
    this.mode = paramString;
  }

  public void setTime(String paramString)
  {
    this.time = paramString;
  }

  public void setResult(String paramString)
  {
    this.result = paramString;
  }

  public void setPkgName(String paramString)
  {
    this.pkgName = paramString;
  }

  public void setUrl(String paramString)
  {
    this.url = paramString;
  }

  public void setSysPlatform(String paramString)
  {
    this.sysPlatform = paramString;
  }

  public void setAppVersion(String paramString)
  {
    this.appVersion = paramString;
  }

  public void setExtraInfo(String paramString)
  {
    this.extraInfo = paramString;
  }

  public void setPathinfo(String paramString)
  {
    this.pathinfo = paramString;
  }

  public void setProductId(String paramString)
  {
    this.productId = paramString;
  }

  /**
   * Writes fifteen strings in a fixed order. CREATOR must read them back in exactly this order.
   * Reordering, adding or dropping a write needs the same change on the read side, or every later
   * field shifts.
   */
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(this.source);
    paramParcel.writeString(this.mode);
    paramParcel.writeString(this.type);
    paramParcel.writeString(this.platform);
    paramParcel.writeString(this.time);
    paramParcel.writeString(this.description);
    paramParcel.writeString(this.sdkVersion);
    paramParcel.writeString(this.result);
    paramParcel.writeString(this.pkgName);
    paramParcel.writeString(this.appVersion);
    paramParcel.writeString(this.sysPlatform);
    paramParcel.writeString(this.productId);
    paramParcel.writeString(this.extraInfo);
    paramParcel.writeString(this.url);
    paramParcel.writeString(this.pathinfo);
  }
}
