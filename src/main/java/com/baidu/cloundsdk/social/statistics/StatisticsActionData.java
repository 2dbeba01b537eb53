/*
 * Holds the string fields of one statistics action, each starting from a non-null default, and
 * turns them into two forms: a JSON object through toJson for code in this package, and a Parcel
 * through writeToParcel, paired with CREATOR. The two forms differ: the JSON carries thirteen
 * fields and leaves out description and extraInfo, while the parcel carries fifteen strings
 * including those two. Neither form carries flag.
 */
package com.baidu.cloundsdk.social.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.StatisticsActionDataCreator;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsActionData implements Parcelable
{
  private String pkgName = "";
  private String appVersion = "";
  /**
   * These defaults are what an action reports when no setter has run. A setter given null makes
   * toJson drop that key, because JSONObject.put with a null value removes the mapping.
   */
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
   * Raw Parcelable.Creator that Android uses to rebuild instances from a Parcel written by
   * writeToParcel.
   */
  public static final Parcelable.Creator CREATOR = new StatisticsActionDataCreator();

  public StatisticsActionData()
  {
  }

  public String getSource()
  {
    return this.source;
  }

  public void setSource(String source)
  {
    this.source = source;
  }

  public void setFlag(boolean flag)
  {
    this.flag = flag;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * Package-private. Any JSONException from a put is passed up to the caller rather than handled
   * here.
   */
  JSONObject toJson()
    throws JSONException
  {
    JSONObject json = new JSONObject();
    json.put("productId", this.productId);
    json.put("pkgName", this.pkgName);
    json.put("appVersion", this.appVersion);
    json.put("sdkVersion", this.sdkVersion);
    json.put("type", this.type);
    json.put("mode", this.mode);
    json.put("platform", this.platform);
    json.put("sysPlatform", this.sysPlatform);
    json.put("source", this.source);
    json.put("url", this.url);
    json.put("result", this.result);
    json.put("pathinfo", this.pathinfo);
    json.put("time", this.time);
    return json;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setPlatform(String platform)
  {
    this.platform = platform;
  }

  public void setSdkVersion(String sdkVersion)
  {
    this.sdkVersion = sdkVersion;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public void setMode(String mode)
  {
    this.mode = mode;
  }

  public void setTime(String time)
  {
    this.time = time;
  }

  public void setResult(String result)
  {
    this.result = result;
  }

  public void setPkgName(String pkgName)
  {
    this.pkgName = pkgName;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public void setSysPlatform(String sysPlatform)
  {
    this.sysPlatform = sysPlatform;
  }

  public void setAppVersion(String appVersion)
  {
    this.appVersion = appVersion;
  }

  public void setExtraInfo(String extraInfo)
  {
    this.extraInfo = extraInfo;
  }

  public void setPathinfo(String pathinfo)
  {
    this.pathinfo = pathinfo;
  }

  public void setProductId(String productId)
  {
    this.productId = productId;
  }

  /**
   * Writes fifteen strings in a fixed order that differs from the field order. Whatever reads them
   * back through CREATOR must read in exactly this order, or values land in the wrong fields. flag
   * is not written.
   */
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.source);
    dest.writeString(this.mode);
    dest.writeString(this.type);
    dest.writeString(this.platform);
    dest.writeString(this.time);
    dest.writeString(this.description);
    dest.writeString(this.sdkVersion);
    dest.writeString(this.result);
    dest.writeString(this.pkgName);
    dest.writeString(this.appVersion);
    dest.writeString(this.sysPlatform);
    dest.writeString(this.productId);
    dest.writeString(this.extraInfo);
    dest.writeString(this.url);
    dest.writeString(this.pathinfo);
  }
}
