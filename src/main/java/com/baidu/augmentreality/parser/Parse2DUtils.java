/*
 * Converts JSON layout attributes into a screen-space position and uniform scale for a BaseBean,
 * and converts JSON instruction trees into BaseBean instruction objects. parseJson drives the
 * layout pass through parseStr2Number3D, which fills the percent, image size, scale and origin
 * fields in a fixed order and then writes the origin to the bean as its position. The instruction
 * parsers read that same state: translate-style values go through percent2Px, which depends on
 * mImageWidth, and scale values through str2Number3DByScale, which depends on mScale. For
 * animation scale values to come out non-zero, the layout pass must run before the instruction
 * pass on the same instance. The image size and origin fields are static, so every instance reads
 * and overwrites the same values.
 */
package com.baidu.augmentreality.parser;

import com.baidu.augmentreality.ProjectionManager;
import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rajawali.h.d;

/**
 * Holds layout flags and sizes as mutable fields, so one instance carries state from its layout
 * pass into the later instruction parsing.
 */
public class Parse2DUtils {
	/**
	 * Selector codes for percent2Px: HEIGHT picks the screen height, and any other value,
	 * including WIGHT, falls through to the screen width.
	 */
	private final static int SCREEN_SIZE_TYPE_HEIGHT = 100;
	private final static int SCREEN_SIZE_TYPE_WIGHT = 101;
	
	/**
	 * Codes passed to parseGLComplexNumber3D that choose how an "absoluteNum" string becomes a d:
	 * percent of screen, multiplied by mScale, or raw values.
	 */
	private final static int ANIMATION_TYPE_TRANSLATE = 200;
	private final static int ANIMATION_TYPE_SCALE = 201;
	private final static int ANIMATION_TYPE_ROTATE = 202;
	
	/**
	 * Holds a fraction, not a percent: parsePercent stores "50" as 0.5. It stays 0 until a
	 * "percent" key is parsed.
	 */
	private float mPercent;
	
	/**
	 * Uniform scale that maps the declared content size to the on-screen image size, set by
	 * parseWidthAndHeight. It stays 0 until that method succeeds, and every scale-type animation
	 * value is multiplied by it.
	 */
	private float mScale;
	
	/**
	 * On-screen image size in the projection's screen units. Being static, it is shared by all
	 * instances, and the margin and percent2Px math reads whatever the most recent
	 * parseWidthAndHeight wrote.
	 */
	private static float mImageWidth;
	private static float mImageHeight;

	/**
	 * Position of the image centre, with 0,0 at the screen centre, +Y up (top alignment uses
	 * +height/2) and +X right. Also static and shared.
	 */
	private static float mOriginX;
	private static float mOriginY;
	private static float mOriginZ;

	/**
	 * Centering flags take precedence: once set, the align and margin methods for that axis do
	 * nothing. These flags are only ever set to true here, so they persist for the life of the
	 * instance.
	 */
	private boolean mIsCenterVertical = false;
	private boolean mIsCenterHorizontal = false;
	private boolean mIsAlignParentLeft = false;
	private boolean mIsAlignParentTop = false;
	private boolean mIsAlignParentRight = false;
	private boolean mIsAlignParentBottom = false;

	/**
	 * Sizing mode for parseWidthAndHeight, where width wins by default. The normalizeHeight and
	 * normalizeWidthHeight keys clear mIsNormalizeWidth, so the else-if chain reaches them.
	 */
	private boolean mIsNormalizeWidth = true;
	private boolean mIsNormalizeHeight = false;
	private boolean mIsNormalizeWidthHeight = false;
	private boolean mIsScreenOritationLandscape = false;
	private boolean mIsMarginByPercent = false;

	/**
	 * Reused holder for the final position. parseJson replaces it on each call, so each bean gets
	 * its own object.
	 */
	private d mNumber3D;

	/**
	 * The catch can only see what equalsIgnoreCase throws, and it returns false for null. So null,
	 * "1", "yes" and "" all yield false, while "TRUE" and "true" yield true.
	 */
	private static boolean str2bool(String value) {
		boolean result = false;
		try {
			if ("true".equalsIgnoreCase(value)) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Parses "x,y,z" with no unit conversion. With fewer than three parts or a bad number, the
	 * exception is printed and the d comes back as constructed, without setAll.
	 */
	private d str2Number3D(String value) {
		d number3D = new d();
		try {
			// Extra parts after the third are ignored, so "1,2,3,4" gives 1,2,3.
			String[] strNumber3d = value.split(",");
			float x = Float.valueOf(strNumber3d[0]);
			float y = Float.valueOf(strNumber3d[1]);
			float z = Float.valueOf(strNumber3d[2]);
			number3D.setAll(x, y, z);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return number3D;
	}

	/**
	 * Entry point for the layout pass. A malformed JSON string is printed and leaves the bean's
	 * position untouched.
	 */
	public void parseJson(BaseBean baseBean, String strJson) {
		// Must be created before parseStr2Number3D runs, which calls setAll on it as its last
		// step.
		mNumber3D = new d();

		try {
			JSONObject jsonObj = new JSONObject(strJson);
			parseStr2Number3D(baseBean, jsonObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: "25" gives mPercent 0.25. A non-numeric value keeps the previous mPercent.
	 */
	public void parsePercent(String percent) {
		try {
			mPercent = Float.parseFloat(percent) / 100f;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a value equal to "true", ignoring case, selects landscape. Any other value, including
	 * null, selects portrait.
	 */
	public void parseScreenOritation(String screenOritation) {
		if (str2bool(screenOritation)) {
			mIsScreenOritationLandscape = true;
		} else {
			mIsScreenOritationLandscape = false;
		}
	}

	/**
	 * Only resets the Y origin to the centre and sets the flag. The flag is what later makes
	 * parseAlignParentTop, parseAlignParentBottom and the vertical margins skip.
	 */
	public void parseCenterVertical() {
		mOriginY = 0;
		mIsCenterVertical = true;
	}

	public void parseCenterHorizontal() {
		mOriginX = 0;
		mIsCenterHorizontal = true;
	}

	/**
	 * Puts the image centre on the left screen edge. The margin step later shifts it inward by
	 * half the image width. The baseBean argument is not read.
	 */
	public void parseAlignParentLeft(BaseBean baseBean) {
		// parseStr2Number3D handles centering first, so centerHorizontal beats alignParentLeft
		// when both keys are present.
		if (!mIsCenterHorizontal) {
			mOriginX = -ProjectionManager.getProjectionManagerInstance()
					.getScreenSize().screenWidth / 2;
			mIsAlignParentLeft = true;
		}
	}

	/**
	 * Top edge is +screenHeight/2, because +Y points up in this coordinate space.
	 */
	public void parseAlignParentTop(BaseBean baseBean) {
		if (!mIsCenterVertical) {
			mOriginY = ProjectionManager.getProjectionManagerInstance()
					.getScreenSize().screenHeight / 2;
			mIsAlignParentTop = true;
		}
	}

	/**
	 * Runs after parseAlignParentLeft in parseStr2Number3D, so if both keys are present, the right
	 * edge overwrites mOriginX.
	 */
	public void parseAlignParentRight(BaseBean baseBean) {
		if (!mIsCenterHorizontal) {
			mOriginX = ProjectionManager.getProjectionManagerInstance()
					.getScreenSize().screenWidth / 2;
			mIsAlignParentRight = true;
		}
	}

	/**
	 * Bottom edge is -screenHeight/2, the mirror of parseAlignParentTop.
	 */
	public void parseAlignParentBottom(BaseBean baseBean) {
		if (!mIsCenterVertical) {
			mOriginY = -ProjectionManager.getProjectionManagerInstance()
					.getScreenSize().screenHeight / 2;
			mIsAlignParentBottom = true;
		}
	}

	/**
	 * Only applies when alignParentLeft was accepted. The margin is measured from the screen edge
	 * to the image's left edge, so the centre moves in by half the image width plus the margin.
	 */
	public void parseMarginLeft(JSONObject jsonObj) {
		if (!mIsCenterHorizontal && mIsAlignParentLeft) {
			try {
				float marginLeft = Float.parseFloat(jsonObj
						.getString("marginLeft"));
				if (mIsMarginByPercent) {
					// Percent mode: the margin is a share of screen width. Example: width 1080,
					// image 540, marginLeft "10" gives -540 + 270 + 108 = -162.
					mOriginX = -ProjectionManager.getProjectionManagerInstance()
							.getScreenSize().screenWidth / 2 + mImageWidth / 2f
							+ (marginLeft / 100f)
							* ProjectionManager.getProjectionManagerInstance()
									.getScreenSize().screenWidth;
				} else {
					// Pixel mode: the same width and image with marginLeft "20" gives -540 + 270 +
					// 20 = -250.
					mOriginX = -ProjectionManager.getProjectionManagerInstance()
							.getScreenSize().screenWidth / 2 + mImageWidth / 2f
							+ marginLeft;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Mirrors parseMarginLeft on the Y axis, but subtracts because the top edge is positive.
	 * Example: height 1920, image height 270, marginTop "5" by percent gives 960 - 135 - 96 = 729.
	 * As pixels, "40" gives 960 - 135 - 40 = 785.
	 */
	public void parseMarginTop(JSONObject jsonObj) {
		if (!mIsCenterVertical && mIsAlignParentTop) {
			try {
				float marginTop = Float
						.parseFloat(jsonObj.getString("marginTop"));
				if (mIsMarginByPercent) {
					mOriginY = ProjectionManager.getProjectionManagerInstance()
							.getScreenSize().screenHeight
							/ 2
							- mImageHeight / 2f
							- (marginTop / 100f)
							* ProjectionManager.getProjectionManagerInstance()
									.getScreenSize().screenHeight;
				} else {
					mOriginY = ProjectionManager.getProjectionManagerInstance()
							.getScreenSize().screenHeight
							/ 2
							- mImageHeight / 2f - marginTop;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs after parseMarginLeft, so with both aligns and both margins present, the right-hand
	 * result is the one kept. Example: width 1080, image 540, marginRight "10" by percent gives
	 * 540 - 270 - 108 = 162.
	 */
	public void parseMarginRight(JSONObject jsonObj) {
		if (!mIsCenterHorizontal && mIsAlignParentRight) {
			try {
				float marginRight = Float.parseFloat(jsonObj
						.getString("marginRight"));
				if (mIsMarginByPercent) {
					mOriginX = ProjectionManager.getProjectionManagerInstance()
							.getScreenSize().screenWidth
							/ 2
							- mImageWidth
							/ 2f
							- (marginRight / 100f)
							* ProjectionManager.getProjectionManagerInstance()
									.getScreenSize().screenWidth;
				} else {
					mOriginX = ProjectionManager.getProjectionManagerInstance()
							.getScreenSize().screenWidth
							/ 2
							- mImageWidth / 2f - marginRight;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Measures up from the bottom edge, so the half-height and the margin are added. Example:
	 * height 1920, image 270, marginBottom "40" as pixels gives -960 + 135 + 40 = -785.
	 */
	public void parseMarginBottom(JSONObject jsonObj) {
		if (!mIsCenterVertical && mIsAlignParentBottom) {
			try {
				float marginBottom = Float.parseFloat(jsonObj
						.getString("marginBottom"));
				
				if (mIsMarginByPercent) {
					mOriginY = -ProjectionManager.getProjectionManagerInstance()
							.getScreenSize().screenHeight / 2 + mImageHeight
							/ 2f
							+ (marginBottom / 100f)
							* ProjectionManager.getProjectionManagerInstance()
									.getScreenSize().screenHeight;
				} else {
					mOriginY = -ProjectionManager.getProjectionManagerInstance()
							.getScreenSize().screenHeight / 2 + mImageHeight
							/ 2f
							+ marginBottom;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Z is taken as given, with no screen conversion. Only JSONException is caught here, so a
	 * number-format failure propagates to the caller's catch.
	 */
	public void parseSizeZ(JSONObject jsonObj) {
		try {
			mOriginZ = Float.parseFloat(jsonObj.getString("sizeZ"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Float division: a zero width gives infinity or NaN rather than an exception, and that
	 * carries into the image size.
	 */
	public float getRatioByHeight(float width, float height) {
		return height / width;
	}

	public float getRatioByWidth(float width, float height) {
		return width / height;
	}

	/**
	 * Derives the on-screen image size from mPercent and the declared "w,h", then sets the bean's
	 * scale and its declared size. It needs mPercent and the orientation flag parsed first, as
	 * parseStr2Number3D does.
	 */
	public void parseWidthAndHeight(BaseBean baseBean, JSONObject jsonObj) {
		try {
			String strWidthAndHeight = jsonObj.getString("widthAndHeight");
			String[] widthAndHeight = strWidthAndHeight.split(",");
			float width = Float.parseFloat(widthAndHeight[0]);
			float height = Float.parseFloat(widthAndHeight[1]);

			// The two orientation branches size the image identically. They differ only in which
			// axis the scale is taken from.
			if (mIsScreenOritationLandscape) {

				if (mIsNormalizeWidth) {
					mImageWidth = ProjectionManager
							.getProjectionManagerInstance().getScreenSize().screenWidth
							* mPercent;
					// Keeps the aspect ratio. Example: "200,100", screen width 1080, percent 0.5
					// gives image width 540, ratio 2, and image height 270.
					mImageHeight = mImageWidth / getRatioByWidth(width, height);

				} else if (mIsNormalizeHeight) {
					mImageHeight = ProjectionManager
							.getProjectionManagerInstance().getScreenSize().screenHeight
							* mPercent;
					mImageWidth = mImageHeight
							/ getRatioByHeight(width, height);
				} else if (mIsNormalizeWidthHeight) {
					mImageHeight = ProjectionManager
							.getProjectionManagerInstance().getScreenSize().screenHeight
							* mPercent;
					mImageWidth = ProjectionManager
							.getProjectionManagerInstance().getScreenSize().screenWidth
							* mPercent;
				}

				// Landscape scales by height. With the example above, 270 / 100 = 2.7. In
				// normalizeWidthHeight mode the aspect ratio can change, so the X extent will not
				// match mImageWidth.
				mScale = mImageHeight / height;

				baseBean.setScale(new d(mScale, mScale, mScale));
				baseBean.setSizeX(width);
				baseBean.setSizeY(height);
			} else {

				if (mIsNormalizeWidth) {
					mImageWidth = ProjectionManager
							.getProjectionManagerInstance().getScreenSize().screenWidth
							* mPercent;
					mImageHeight = mImageWidth / getRatioByWidth(width, height);

				} else if (mIsNormalizeHeight) {
					mImageHeight = ProjectionManager
							.getProjectionManagerInstance().getScreenSize().screenHeight
							* mPercent;
					mImageWidth = mImageHeight
							/ getRatioByHeight(width, height);
				} else if (mIsNormalizeWidthHeight) {
					mImageHeight = ProjectionManager
							.getProjectionManagerInstance().getScreenSize().screenHeight
							* mPercent;
					mImageWidth = ProjectionManager
							.getProjectionManagerInstance().getScreenSize().screenWidth
							* mPercent;
				}

				// Portrait scales by width: 540 / 200 = 2.7 for the same example. The value is
				// also kept in mScale for later scale animations.
				mScale = mImageWidth / width;

				baseBean.setScale(new d(mScale, mScale, mScale));
				baseBean.setSizeX(width);
				baseBean.setSizeY(height);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order of steps matters: flags first, then orientation and percent, then size (which
	 * needs both), then centering before aligns, then aligns before margins (which read the align
	 * flags and the image size), and finally the origin is written to the bean.
	 */
	public void parseStr2Number3D(BaseBean baseBean, JSONObject jsonObj) {
		try {
			// Only the presence of a key is checked, not its value, so "normalizeHeight": false
			// still switches the mode.
			if (jsonObj.has("normalizeWidth")) {
				mIsNormalizeWidth = true;
			}

			// If both normalizeHeight and normalizeWidthHeight are present, mIsNormalizeHeight
			// stays true, and its branch comes first in parseWidthAndHeight's else-if chain.
			if (jsonObj.has("normalizeHeight")) {
				mIsNormalizeHeight = true;
				mIsNormalizeWidth = false;
			}

			if (jsonObj.has("normalizeWidthHeight")) {
				mIsNormalizeWidthHeight = true;
				mIsNormalizeWidth = false;
			}

			if (jsonObj.has("isMarginByPercent")) {
				mIsMarginByPercent = true;
			}

			// getString can throw if the key maps to a type it cannot convert. That aborts the
			// rest of this method, so no position is set.
			if (jsonObj.has("screenOritation")) {
				parseScreenOritation(jsonObj.getString("screenOritation"));
			}
			if (jsonObj.has("percent")) {
				parsePercent(jsonObj.getString("percent"));
			}
			// Without this key, mImageWidth and mImageHeight keep whatever an earlier parse on any
			// instance left in the static fields.
			if (jsonObj.has("widthAndHeight")) {
				parseWidthAndHeight(baseBean, jsonObj);
			}

			// Centering must come before the align calls, because they check these flags to decide
			// whether to skip.
			if (jsonObj.has("centerVertical")) {
				parseCenterVertical();
			}
			if (jsonObj.has("centerHorizontal")) {
				parseCenterHorizontal();
			}

			if (jsonObj.has("alignParentLeft")) {
				parseAlignParentLeft(baseBean);
			}
			if (jsonObj.has("alignParentTop")) {
				parseAlignParentTop(baseBean);
			}
			if (jsonObj.has("alignParentRight")) {
				// Within each axis, a later align overwrites an earlier one: right beats left, and
				// bottom beats top.
				parseAlignParentRight(baseBean);
			}
			if (jsonObj.has("alignParentBottom")) {
				parseAlignParentBottom(baseBean);
			}

			// The margin methods only act if the matching align call set its flag, so a margin
			// with no align key is ignored.
			if (jsonObj.has("marginLeft")) {
				parseMarginLeft(jsonObj);
			}
			if (jsonObj.has("marginTop")) {
				parseMarginTop(jsonObj);
			}
			if (jsonObj.has("marginRight")) {
				parseMarginRight(jsonObj);
			}
			if (jsonObj.has("marginBottom")) {
				parseMarginBottom(jsonObj);
			}

			if (jsonObj.has("sizeZ")) {
				parseSizeZ(jsonObj);
			}

			// Writes the static origin as the bean's position. Any axis that no step touched keeps
			// the origin value from the previous parse.
			mNumber3D.setAll(mOriginX, mOriginY, mOriginZ);
			baseBean.setPosition(mNumber3D);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the bean's instruction list with a freshly parsed list. Entries can be null, as
	 * explained for parseBaseInstruction.
	 */
	public void  parse2DInstructionList(BaseBean baseBean, JSONArray instructionArray){
		baseBean.setInstructions(parseInstructionList(instructionArray));
	}

	 /**
	  * Each key is optional. A failure on one key, such as a non-numeric "factor", stops the later
	  * keys, but the partly filled interpolator is still returned.
	  */
	 public static BaseBean.GLInterpolator parseBaseInterpolator(
	 JSONObject jsonObject) {
		 
		 AttrData.InterpolatorType type = null;
		 BaseBean.GLInterpolator interpolator = new BaseBean.GLInterpolator();
	 
		 try {
			 if(jsonObject.has("type")) {
				 type = AttrData.InterpolatorType.getValueOf(jsonObject.getString("type"));
				 interpolator.setType(type);
			 }
			 
			 if(jsonObject.has("factor")) {
				 interpolator.setFactor((float)jsonObject.getDouble("factor"));
			 }
			 
			 if(jsonObject.has("tension")) {
				 interpolator.setTension((float)jsonObject.getDouble("tension"));
			 }
			 
			 if(jsonObject.has("cycles")) {
				 interpolator.setCycles((float)jsonObject.getDouble("cycles"));
			 }
	 
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 
		 return interpolator;
	 }
	 
	 /**
	  * Builds the start or end value of an animation channel: a fixed value plus optional random
	  * and limit ranges, each written as "low:high" with "x,y[,z]" halves.
	  */
	 private BaseBean.GLComplexNumber3D parseGLComplexNumber3D(JSONObject jsonObject, int animationType) {
		 BaseBean.GLComplexNumber3D number3D = new BaseBean.GLComplexNumber3D();
		 
		 AttrData.AnimationDataType type = null;
		 
		 try {
			 if(jsonObject.has("animDataType")) {
				 type = AttrData.AnimationDataType.getValueOf(jsonObject.getString("animDataType"));
				 number3D.setType(type);
			 }
			 
			 if(jsonObject.has("absoluteNum")) {
				 String absoluteNum = jsonObject.getString("absoluteNum");
				 
				 // Translate values are screen percentages turned into offsets, and only their
				 // first two components are used. Scale values are multiplied by mScale. Rotate
				 // values are used as given. Unknown types fall back to percent conversion.
				 if(animationType == ANIMATION_TYPE_TRANSLATE) {
					 
					 number3D.setNumber(str2Number3DByPercent(absoluteNum));
					 
				 } else if(animationType == ANIMATION_TYPE_SCALE) {
					 
					 number3D.setNumber(str2Number3DByScale(absoluteNum));
					 
				 } else if(animationType == ANIMATION_TYPE_ROTATE) {
					 
					 number3D.setNumber(str2Number3D(absoluteNum));
					 
				 } else {
					
					 number3D.setNumber(str2Number3DByPercent(absoluteNum));
					 
				 }
				 
			 }
			 
			 if(jsonObject.has("randomEqual")) {
				 number3D.setRandomEqual(str2bool(jsonObject.getString("randomEqual")));
			 }
			 
			 // Example: "10,20:30,40" splits into a low of "10,20" and a high of "30,40".
			 if(jsonObject.has("randomNum")) {
				 String randomNum = jsonObject.getString("randomNum");
				 String[] randomNums = randomNum.split(":");
				 
				 // A range with any number of parts other than two is ignored, leaving the range
				 // unset.
				 if(randomNums.length == 2) {

					 // Every branch here converts both halves with str2Number3DByPercent, so the
					 // animation type does not change how random ranges are read.
					 if(animationType == ANIMATION_TYPE_TRANSLATE) {
						 
						 number3D.setLowRandomNum(str2Number3DByPercent(randomNums[0]));
						 number3D.setHighRandomNum(str2Number3DByPercent(randomNums[1]));
						 
					 } else if(animationType == ANIMATION_TYPE_SCALE) {
						 
						 number3D.setLowRandomNum(str2Number3DByPercent(randomNums[0]));
						 number3D.setHighRandomNum(str2Number3DByPercent(randomNums[1]));
						 
					 } else if(animationType == ANIMATION_TYPE_ROTATE) {
						 
						 number3D.setLowRandomNum(str2Number3DByPercent(randomNums[0]));
						 number3D.setHighRandomNum(str2Number3DByPercent(randomNums[1]));
						 
					 } else {

						 number3D.setLowRandomNum(str2Number3DByPercent(randomNums[0]));
						 number3D.setHighRandomNum(str2Number3DByPercent(randomNums[1]));
						 
					 }
				 }
				 
			 }
			 
			 // As with randomNum, every branch converts limits with the percent conversion.
			 if(jsonObject.has("limitNum")) {
				 String limitNum = jsonObject.getString("limitNum");
				 String[] limitNums = limitNum.split(":");
				 
				 if(limitNums.length == 2) {
					 if(animationType == ANIMATION_TYPE_TRANSLATE) {
						 
						 number3D.setLowLimitNum(str2Number3DByPercent(limitNums[0]));
						 number3D.setHighLimitNum(str2Number3DByPercent(limitNums[1]));
						 
					 } else if(animationType == ANIMATION_TYPE_SCALE) {

						 number3D.setLowLimitNum(str2Number3DByPercent(limitNums[0]));
						 number3D.setHighLimitNum(str2Number3DByPercent(limitNums[1]));
						 
					 } else if(animationType == ANIMATION_TYPE_ROTATE) {

						 number3D.setLowLimitNum(str2Number3DByPercent(limitNums[0]));
						 number3D.setHighLimitNum(str2Number3DByPercent(limitNums[1]));
						 
					 } else {

						 number3D.setLowLimitNum(str2Number3DByPercent(limitNums[0]));
						 number3D.setHighLimitNum(str2Number3DByPercent(limitNums[1]));
						 
					 }
				 }
				 
			 }
		 } catch (JSONException e) {
			 e.printStackTrace();
		 }
		 
		 return number3D;
	 }
	 
	 /**
	  * Turns an "x,y" percentage pair into screen offsets through percent2Px, with X against the
	  * width and Y against the height. A third component is ignored.
	  */
	 private d str2Number3DByPercent(String percent3D) {
		 d number3D = new d();
		 try {
			 String[] strNumber3d = percent3D.split(",");
			 float x = percent2Px(Float.parseFloat(strNumber3d[0]), SCREEN_SIZE_TYPE_WIGHT);
			 float y = percent2Px(Float.parseFloat(strNumber3d[1]), SCREEN_SIZE_TYPE_HEIGHT);
			 // Z is always zero here, so depth cannot be expressed through a percentage value.
			 float z = 0;
			 number3D.setAll(x, y, z);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return number3D;
	 }
	 
	 /**
	  * Requires three components. Each is multiplied by mScale, so "1,1,1" with mScale 2.7 becomes
	  * 2.7, 2.7, 2.7, and before any layout pass it becomes 0, 0, 0.
	  */
	 private d str2Number3DByScale(String percent3D) {
		 d number3D = new d();
		 try {
			 String[] strNumber3d = percent3D.split(",");
			 float x = Float.valueOf(strNumber3d[0]) * mScale;
			 float y = Float.valueOf(strNumber3d[1]) * mScale;
			 float z = Float.valueOf(strNumber3d[2]) * mScale;
			 number3D.setAll(x, y, z);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return number3D;
	 }
	 
	 /**
	  * Maps a signed percentage of the half-screen to an offset from the centre, then pulls it
	  * inward by half of mImageWidth so the image stays inside. Example: width 1080, image 540,
	  * 100 gives 540 - 270 = 270, and -100 gives -270.
	  */
	 public float percent2Px(float percent, int SCREEN_SIZE_TYPE) {
		 float px = 0.0F;
		 // Zero takes the non-negative branch, so 0 percent gives minus half the image width
		 // rather than 0.
		 if(SCREEN_SIZE_TYPE == SCREEN_SIZE_TYPE_HEIGHT) {
			 if(percent < 0) {
				 px = (percent / 100.0F) / 2.0F * ProjectionManager.getProjectionManagerInstance().getScreenSize().screenHeight + mImageWidth / 2 ;
			 } else {
				 px = (percent / 100.0F) / 2.0F * ProjectionManager.getProjectionManagerInstance().getScreenSize().screenHeight - mImageWidth / 2 ;
			 }
		 } else {
			 if(percent < 0) {
				 px = (percent / 100.0F) / 2.0F * ProjectionManager.getProjectionManagerInstance().getScreenSize().screenWidth + mImageWidth / 2 ;
			 } else {
				 px = (percent / 100.0F) / 2.0F * ProjectionManager.getProjectionManagerInstance().getScreenSize().screenWidth - mImageWidth / 2 ;
			 }
		 }
		 
		 return px;
	 }
	 
	 /**
	  * Both keys are optional and stored as raw strings.
	  */
	 public static BaseBean.GLChangePlayStatusInstructionParam parseInsChangePlayStatusParam(JSONObject jsonObject) {
		 BaseBean.GLChangePlayStatusInstructionParam param = new BaseBean.GLChangePlayStatusInstructionParam();
		 
		 try {
			 if(jsonObject.has("type")) {
				 param.setType(jsonObject.getString("type"));
			 }
			 
			 if(jsonObject.has("action")) {
				 param.setAction(jsonObject.getString("action"));
			 }
			 
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
		 
	 }
	 
	 /**
	  * "sceneId" is required. If it is missing, the error is printed and an empty param is
	  * returned rather than null.
	  */
	 public static BaseBean.GLChangeSceneInstructionParam parseInsChangeSceneParam(JSONObject jsonObject) {
		 BaseBean.GLChangeSceneInstructionParam param = new BaseBean.GLChangeSceneInstructionParam();
		 
		 try {
			 param.setSceneID(jsonObject.getString("sceneId"));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
	 }
	 
	 /**
	  * The URL is read first. If it is missing, the quitFlag step is skipped as well.
	  */
	 public static BaseBean.GLDialInstructionParam parseInsDialParam(JSONObject jsonObject) {
		 BaseBean.GLDialInstructionParam param = new BaseBean.GLDialInstructionParam();
		 
		 try {
			 param.setUrl(jsonObject.getString("url"));
			 // An absent "quitFlag" means false. A present but non-boolean value throws and is
			 // printed.
			 param.setQuitFlag((jsonObject.has("quitFlag") ? jsonObject.getBoolean("quitFlag") : false));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
	 }
	 
	 /**
	  * Both keys are required. If "md2AnimName" fails, "playType" is never read.
	  */
	 public static BaseBean.GLPlayMd2AnimInstructionParam parseInsMd2AnimParam(JSONObject jsonObject) {

		 BaseBean.GLPlayMd2AnimInstructionParam param = new BaseBean.GLPlayMd2AnimInstructionParam();
		 
		 try {
			 param.setMd2AnimationName(jsonObject.getString("md2AnimName"));
			 param.setPlayType(AttrData.DynamicPlayType.getValueOf(jsonObject.getString("playType")));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
	 }
	 
	 /**
	  * Same shape and defaults as parseInsDialParam.
	  */
	 public static BaseBean.GLOpenUrlInstructionParam parseInsOpenUrlParam(JSONObject jsonObject) {
		 BaseBean.GLOpenUrlInstructionParam param = new BaseBean.GLOpenUrlInstructionParam();

		 try {
			 param.setUrl(jsonObject.getString("url"));
			 param.setQuitFlag((jsonObject.has("quitFlag") ? jsonObject.getBoolean("quitFlag") : false));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
	 }
	 
	 /**
	  * Both keys are optional. The play type goes through the video play-type enum.
	  */
	 public static BaseBean.GLPlayMusicInstructionParam parseInsPlayMusicParam(JSONObject jsonObject) {
		 BaseBean.GLPlayMusicInstructionParam param = new BaseBean.GLPlayMusicInstructionParam();
		 
		 try {
			if(jsonObject.has("resPath")) {
				param.setResPath(jsonObject.getString("resPath"));
			}
			
			if(jsonObject.has("playType")) {
				param.setMediaPlayType(AttrData.VideoPlayType.getValueOf(jsonObject.getString("playType")));
			}
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
	 }
	 
	 /**
	  * The reset param carries no data, so the JSON is not read.
	  */
	 public static BaseBean.GLResetSceneInstructionParam parseInsResetSceneParam(JSONObject jsonObject) {
		 return new BaseBean.GLResetSceneInstructionParam();
	 }
	 
	 /**
	  * "staticItems" must be a nested JSON object. If "url" is missing, it is never read.
	  */
	 public static BaseBean.GLSubmitFormGetInstructionParam parseInsSubmitFormGetParam(JSONObject jsonObject) {
		 BaseBean.GLSubmitFormGetInstructionParam param = new BaseBean.GLSubmitFormGetInstructionParam();
		 
		 try {
			 param.setUrl(jsonObject.getString("url"));
			 param.setJSONObject(jsonObject.getJSONObject("staticItems"));
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
	 }
	
	 /**
	  * Delegates to parseChangeProperty. The pre-built param is returned only if that call throws,
	  * which it mostly avoids by catching internally.
	  */
	 public BaseBean.GLChangePropertyInstructParam parseInsChangeProperyParam(JSONObject jsonObject) {
		 BaseBean.GLChangePropertyInstructParam param = new BaseBean.GLChangePropertyInstructParam() ;
		 
		 try {
			 param = parseChangeProperty(jsonObject);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
	 }
	 
	 /**
	  * Attaches the number, visible and clickable sub-params before reading any JSON, so callers
	  * always get non-null sub-params even when keys are missing or parsing stops early.
	  */
	 public BaseBean.GLChangePropertyInstructParam parseChangeProperty(JSONObject jsonObject) {
		 
		 BaseBean.GLChangePropertyInstructParam param = new BaseBean.GLChangePropertyInstructParam();
		 
		 // Every number field below uses the percent conversion, so values are screen offsets and
		 // only the first two components count.
		 BaseBean.GLChangeNumberInstructParam<d> numberParam = new BaseBean.GLChangeNumberInstructParam<d>();
		 param.setNumberParam(numberParam);
		 
		 BaseBean.GLChangeVisibleInstructionParam visibleParam = new BaseBean.GLChangeVisibleInstructionParam();
		 param.setVisibleParam(visibleParam);
		 
		 BaseBean.GLChangeClickableInstructionParam clickableParam = new BaseBean.GLChangeClickableInstructionParam();
		 param.setClickableParam(clickableParam);
		 
		 try {
			 if(jsonObject.has("type")) {//change type
				 param.setChangeType(AttrData.ChangePropertyType.getValueOf(jsonObject.getString("type")));
			 }
			
			 
			 if(jsonObject.has("changeType")) {
				 numberParam.setChangeType(AttrData.ChangeNumberPropertyType.getValueOf(jsonObject.getString("changeType")));
			 }
			 
			 if(jsonObject.has("toValue")) {
				 numberParam.setToNumber(str2Number3DByPercent(jsonObject.getString("toValue")));
			 }

			 if(jsonObject.has("stepValue")) {
				 numberParam.setStepNumber(str2Number3DByPercent(jsonObject.getString("stepValue")));
			 }
			 
			 if(jsonObject.has("randomLow")) {
				 numberParam.setRandomLow(str2Number3DByPercent(jsonObject.getString("randomLow")));
			 }
			 
			 if(jsonObject.has("randomHigh")) {
				 numberParam.setRandomHigh(str2Number3DByPercent(jsonObject.getString("randomHigh")));
			 }
			 
			 if(jsonObject.has("limitLow")) {
				 numberParam.setLowLimit(str2Number3DByPercent(jsonObject.getString("limitLow")));
			 }
			 
			 if(jsonObject.has("limitHigh")) {
				 numberParam.setHighLimit(str2Number3DByPercent(jsonObject.getString("limitHigh")));
			 }
			 
			 if (jsonObject.has("visibleType")) {
				  visibleParam.setVisibleType(AttrData.VisibleType.getValueOf(jsonObject.getString("visibleType")));
			 }
			 
			 if (jsonObject.has("clickableType")) {
				  clickableParam.setClickaleType(AttrData.ClickableType.getValueOf(jsonObject.getString("clickableType")));
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
	     return param;
	 
	 }
	 
	 /**
	  * Reads each animation property only if present. The first failing key stops the rest, and
	  * the partly built animation is still returned.
	  */
	 public BaseBean.GLAnimation parseBaseAnimation(JSONObject jsonObject) {
		 BaseBean.GLAnimation animation = new BaseBean.GLAnimation();
		 
		 try {
			 if(jsonObject.has("type")) {
				 animation.setType(AttrData.AnimationType.getValueOf(jsonObject.getString("type")));
			 }
			 
			 if(jsonObject.has("duration")) {
				 animation.setDuration(jsonObject.getLong("duration"));
			 }
			 
			 if(jsonObject.has("speed")) {
				 animation.setSpeed(jsonObject.getLong("speed"));
			 }
			 
			 if(jsonObject.has("length")) {
				 animation.setLength(jsonObject.getLong("length"));
			 }
			 
			 if(jsonObject.has("start")) {
				 animation.setStart(jsonObject.getLong("start"));
			 }
			 
			 if(jsonObject.has("delay")) {
				 animation.setDelay(jsonObject.getLong("delay"));
			 }
			 
			 if(jsonObject.has("repeatCount")) {
				 animation.setRepeatCount(jsonObject.getInt("repeatCount"));
			 }
			 
			 if(jsonObject.has("repeatMode")) {
			 	 animation.setRepeatMode(AttrData.AnimationPlayType.getValueOf(jsonObject.getString("repeatMode")));
			 }
			 
			 if(jsonObject.has("updateRate")) {
				 animation.setUpdateRate(jsonObject.getLong("updateRate"));
			 }
			 
			 if(jsonObject.has("direction")) {
				 animation.setDirection(jsonObject.getInt("direction"));
			 }
			 
			 if(jsonObject.has("interpolator")) {
				 BaseBean.GLInterpolator interpolator = parseBaseInterpolator(jsonObject.getJSONObject("interpolator"));
				 animation.setInterpolator(interpolator);
			 }
			 
			 // Positions use the translate rule (percent of screen). Scales use the mScale rule
			 // and need the layout pass run first. Rotations are read raw.
			 if(jsonObject.has("fromPosition")) {
				 BaseBean.GLComplexNumber3D fromPosition = parseGLComplexNumber3D(jsonObject.getJSONObject("fromPosition"), ANIMATION_TYPE_TRANSLATE);
				 animation.setFromPosition(fromPosition);
			 }
			 
			 if(jsonObject.has("toPosition")) {
				 BaseBean.GLComplexNumber3D toPosition = parseGLComplexNumber3D(jsonObject.getJSONObject("toPosition"), ANIMATION_TYPE_TRANSLATE);
				 animation.setToPosition(toPosition);
			 } 
			 
			 if(jsonObject.has("fromScale")) {
				 BaseBean.GLComplexNumber3D fromScale = parseGLComplexNumber3D(jsonObject.getJSONObject("fromScale"), ANIMATION_TYPE_SCALE);
				 animation.setFromScale(fromScale);
			 } 
			 
			 if(jsonObject.has("toScale")) {
				 BaseBean.GLComplexNumber3D toScale = parseGLComplexNumber3D(jsonObject.getJSONObject("toScale"), ANIMATION_TYPE_SCALE);
				 animation.setToScale(toScale);
			 }
			 
			 if(jsonObject.has("fromRotate")) {
				 BaseBean.GLComplexNumber3D fromRotate = parseGLComplexNumber3D(jsonObject.getJSONObject("fromRotate"), ANIMATION_TYPE_ROTATE);
				 animation.setFromRotate(fromRotate);
			 }
			 
			 if(jsonObject.has("toRotate")) {
				 BaseBean.GLComplexNumber3D toRotate = parseGLComplexNumber3D(jsonObject.getJSONObject("toRotate"), ANIMATION_TYPE_ROTATE);
				 animation.setToRotate(toRotate);
			 }
			 
			 // "axis" and "rotate" are raw three-component vectors, while "center" uses the
			 // percent conversion.
			 if(jsonObject.has("axis")) {
				 animation.setAxis(str2Number3D(jsonObject.getString("axis")));
			 }
			 
			 if(jsonObject.has("center")) {
				 animation.setCenter(str2Number3DByPercent(jsonObject.getString("center")));
			 }
			 
			 if(jsonObject.has("distance")) {
				 animation.setDistance((float)jsonObject.getDouble("distance"));
			 }
			 
			 if(jsonObject.has("rotate")) {
				 animation.setRotate(str2Number3D(jsonObject.getString("rotate")));
			 }
			 
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return animation;
	 }
	 
	 
	 /**
	  * Wraps parseBaseAnimation, which has its own catch, so the param almost always carries an
	  * animation.
	  */
	 public BaseBean.GLAnimationInstructionParam parseInsAnimationParam(JSONObject jsonObject) {
		 BaseBean.GLAnimationInstructionParam param = new BaseBean.GLAnimationInstructionParam();
		 
		 try {
			 BaseBean.GLAnimation animation = parseBaseAnimation(jsonObject);
			 param.setAnimation(animation);
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return param;
	 }
	 
	 /**
	  * Recursively builds one instruction from its "instructType" and "instructCategory". It
	  * returns null when the pair matches no case or when either key or a required "param" fails
	  * before the object exists.
	  */
	 public BaseBean.GLAtomInstruction parseBaseInstruction(JSONObject jsonObject) {
		 BaseBean.GLAtomInstruction instruction = null;
		 
		 AttrData.InstructionType type = null;
		 AttrData.InstructionCategory insCategory = null;
		 List<BaseBean.GLAtomInstruction> paramIns = null;
		 
		 try {
			  
			 // If getValueOf yields null for the category, the switch below throws
			 // NullPointerException. That is caught, and null is returned.
			 type = AttrData.InstructionType.getValueOf(jsonObject.getString("instructType"));
			 insCategory = AttrData.InstructionCategory.getValueOf(jsonObject.getString("instructCategory"));
			 
			 // A set holds child instructions parsed recursively from the "param" array. Set
			 // categories not listed here fall to the default and give null.
			 if(type == AttrData.InstructionType.INSTRUCTION_SET) {
				 
  			     switch (insCategory) {
				 
    			     case  IDEL_INSTRUCT_SET:
    			     case  QUIT_INSTRUCT_SET:
    			     case  CLICK_INSTRUCT_SET:
    			     case  SHAKE_INSTRUCT_SET:
    			     case  TRACK_LOST_INSTRUCT_SET:
    			     case  TRACK_FOUND_INSTRUCT_SET:
    			     case  START_INSTRUCTION_SET:
    			     case  USER_DEFINE_INSTRUCT_SET:
    			     
    				     // Children are parsed by calling this method again, so sets can nest to
    				     // any depth. A child that resolves to null is still added to the list.
    				     instruction = new BaseBean.GLComplexInstruction();
    				     paramIns = new ArrayList<BaseBean.GLAtomInstruction>();
    				    
    				     JSONArray insParamsArray = jsonObject.getJSONArray("param");
			 
    				     for(int i = 0; i < insParamsArray.length(); i++) {
    					     // An exception inside the loop leaves this instruction without its
    					     // children list, because setParams is never reached. The catch below
    					     // still returns the partly built set.
    					     paramIns.add(parseBaseInstruction(insParamsArray.getJSONObject(i)));
    				     }
			 
    				     ((BaseBean.GLComplexInstruction) instruction).setParams(paramIns);
				 
    				     break;
				  
    				 default:
				 
				 }
    			  
			 } else if(type == AttrData.InstructionType.ATOM_INSTRUCTION) {
				 
				 switch (insCategory) {
				 
				 // Each atom category picks its instruction class and parses its "param" object
				 // with the matching helper. The finish-quit category reads no param.
				 case FINISH_QUIT_INSTRUCT:
    				
				     instruction = new BaseBean.GLQuitFinishInstruct();
				
				     break;
				
    			 case CHANGE_SCENE_INSTRUCT:
    				
    				 instruction = new BaseBean.GLChangeSceneInstruction();
    				 ((BaseBean.GLChangeSceneInstruction) instruction).setParam(parseInsChangeSceneParam(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 case RESET_SCENE_INSTRUCT:
    				
    				 instruction = new BaseBean.GLResetSceneInstruction();
    				 ((BaseBean.GLResetSceneInstruction) instruction).setParam(parseInsResetSceneParam(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 case ANIMATION_INSTRUCT:
    				
    				 instruction = new BaseBean.GLAnimationInstruction();
    				 ((BaseBean.GLAnimationInstruction) instruction).setParam(parseInsAnimationParam(jsonObject.getJSONObject("param")));
					 break;
    				
    			 case OPEN_URL_INSTRUCT:
    				
    				 instruction = new BaseBean.GLOpenUrlInstruction();
    				 ((BaseBean.GLOpenUrlInstruction) instruction).setParam(parseInsOpenUrlParam(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 case PLAY_MUSIC_INSTRUCT:
    				
    				 instruction = new BaseBean.GLPlayMusicInstruction();
    				 ((BaseBean.GLPlayMusicInstruction) instruction).setParam(parseInsPlayMusicParam(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 case DAIL_INSTRUCT:
    				
    				 instruction = new BaseBean.GLDialInstruction();
    				 ((BaseBean.GLDialInstruction) instruction).setParam(parseInsDialParam(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 case PLAY_MD2_ANIM_INSTRUCT:
    				
    				 instruction = new BaseBean.GLPlayMd2AnimInstruction();
    				 ((BaseBean.GLPlayMd2AnimInstruction) instruction).setParam(parseInsMd2AnimParam(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 case SUBMIT_FORM_GET_INSTRUCT:
    				
    				 instruction = new BaseBean.GLSubmitFormGetInstruction();
    				 ((BaseBean.GLSubmitFormGetInstruction) instruction).setParam(parseInsSubmitFormGetParam(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 case CHANGE_PLAY_STATUS_INSTRUCT:
    				
    				 instruction = new BaseBean.GLChangePlayStatusInstruction();
    				 ((BaseBean.GLChangePlayStatusInstruction) instruction).setParam(parseInsChangePlayStatusParam(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 case CHANGE_PROPERTY_INSTRUCT:
    				
    				 instruction = new BaseBean.GLChangePropertyInstruction();
    				 ((BaseBean.GLChangePropertyInstruction) instruction).setParam(parseChangeProperty(jsonObject.getJSONObject("param")));
    				
					 break;
    				
    			 // An unlisted atom category leaves instruction null, so the common fields below
    			 // are skipped.
    			 default:
    				
				 }
			 }
			 
			 /**
			  * instruction put common
			  */
			 if(instruction != null) {
				 
				 // These four keys are required. A missing "forwardLogic" leaves the type,
				 // category and ID unset, yet the instruction is still returned.
				 instruction.setObjID(jsonObject.getString("target"));
				 
				 instruction.setForwardlogic(AttrData.ForwardLogic.getValueOf(jsonObject.getString("forwardLogic")));
				 instruction.setBacklogic(AttrData.BackwardLogic.getValueOf(jsonObject.getString("backwardLogic")));
				 
				 instruction.setType(type);
				 instruction.setCategory(insCategory);
				 
				 instruction.setInstructID(jsonObject.getString("instructId"));
				 
				 // Trigger IDs are appended in array order. Nothing here checks that they refer to
				 // existing instructions.
				 if(jsonObject.has("triggerInstructs")) {
					 JSONArray triggerInstuctionsJson = jsonObject.getJSONArray("triggerInstructs");
				 
					 for(int i = 0; i < triggerInstuctionsJson.length(); i++) {
						 instruction.addTriggerInstructId(triggerInstuctionsJson.getString(i));
					 }
				 }
				 
			 }
			 
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return instruction;
	 }
	 
	 /**
	  * Parses the top-level array in order. Null results are kept as entries, and an exception
	  * keeps the instructions parsed before it.
	  */
	 public List<BaseBean.GLAtomInstruction> parseInstructionList(JSONArray instructionArray) {
		 
		 List<BaseBean.GLAtomInstruction> instructionList = new ArrayList<BaseBean.GLAtomInstruction>();
		 
		 try {
			 for(int i = 0; i < instructionArray.length(); i++) {	 
				 
				 instructionList.add(parseBaseInstruction(instructionArray.getJSONObject(i)));
			 
			 }
			 
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
		 
		 return instructionList;
	 }
}
