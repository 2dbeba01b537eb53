/*
 * Lays out a tree of nested LinearLayout and MenuModel nodes for one PoiData record and turns it
 * into scene objects; it also paints POI text and an icon onto a tiled bitmap.
 * calculateLinearLayout walks the tree from the top down. Each child is shown or hidden by its ref
 * and deny keys, sized, and placed against its container's forward or reverse cursor. A layout
 * child is then recursed into and finally moved from its top-left corner to its centre. Layout y
 * decreases downward, and each level sits 0.1 further along z than its container.
 * addSceneSecondMenu then walks the visible nodes and adds backgrounds to the scene and the cache
 * list.
 */
package com.baidu.augmentreality.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.AttrDataLBS.OrientationType;
import com.baidu.augmentreality.bean.MenuFirst;
import com.baidu.augmentreality.bean.MenuModel;
import com.baidu.augmentreality.bean.MenuModelSecond.BaseBeanNode;
import com.baidu.augmentreality.bean.MenuModelSecond.LinearLayout;
import com.baidu.augmentreality.data.PoiData;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.AssetsUtil;
import com.baidu.augmentreality.widget.GLMenuSecondBg;
import com.baidu.augmentreality.widget.ITargetContainer;

import java.io.File;
import java.util.List;

import rajawali.h.d;

/**
 * lbs算法入口
 */
public class GLLbsCalculateHelper {

	/**
	 * Sentinel size values that calculateMenuModelSize compares against a model's width or height;
	 * any other value is taken as a literal size.
	 */
	private static final int SIZE_WRAP_CONTENT = -2;
	private static final int SIZE_FILL_PARENT = -1;

	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls still share
	 * one instance.
	 */
	private static GLLbsCalculateHelper mInstance;

	/**
	 * 单例
	 */
	public static synchronized GLLbsCalculateHelper getInstance() {
		if (null == mInstance) {
			mInstance = new GLLbsCalculateHelper();
		}
		return mInstance;
	}

	private void setXYandTypeWithDataDic(LinearLayout mLinearLayout) {
	}

	/**
	 * 沿父层链向上查找第一个宽度大于0的节点, 返回其宽度, 找不到返回0
	 */
	private float getParentSizeX(BaseBeanNode baseBeanNode) {
		// Each step casts getContainer() to BaseBeanNode; a node whose own width is already
		// positive returns that width without climbing.
		while (true) {
			if (baseBeanNode == null) {
				return 0;
			}
			if (baseBeanNode.getSizeX() > 0) {
				break;
			} else {
				baseBeanNode = (BaseBeanNode) baseBeanNode.getContainer();
			}
		}
		return baseBeanNode.getSizeX();
	}

	/**
	 * 沿父层链向上查找第一个高度大于0的节点, 返回其高度, 找不到返回0
	 */
	private float getParentSizeY(BaseBeanNode baseBeanNode) {
		while (true) {
			if (baseBeanNode == null) {
				return 0;
			}
			if (baseBeanNode.getSizeY() > 0) {
				break;
			} else {
				baseBeanNode = (BaseBeanNode) baseBeanNode.getContainer();
			}
		}
		return baseBeanNode.getSizeY();
	}

	/**
	 * 计算横纵尺寸
	 */
	private void calculateTheOtherDimension(LinearLayout mLinearLayout) {

		float length = 0;
		// 存在父层Layout
		if (mLinearLayout.getContainer() != null) {
			// The container is cast to LinearLayout, so any node placed here must sit inside a
			// LinearLayout.
			LinearLayout containerLayout = (LinearLayout) mLinearLayout
					.getContainer();

			// 父层Layout是横向排列
			if (containerLayout.getOrientation() == OrientationType.HORIZONTAL) {
				// A child of a horizontal container takes the container's full height, and a child
				// of a vertical container its full width.
				mLinearLayout.setSizeY(containerLayout.getSizeY());
			} else if (containerLayout.getOrientation() == OrientationType.VERTICAL) {
				mLinearLayout.setSizeX(containerLayout.getSizeX());
			}

		} else {

			// A root layout measures itself as the sum of its visible children along its own
			// orientation, e.g. widths 30 and 40 plus a hidden 50 give 70.
			if (mLinearLayout.getOrientation() == OrientationType.HORIZONTAL) {
				List<BaseBeanNode> objList = mLinearLayout.getLayoutOrObj();
				for (int i = 0; (objList != null) && (i < objList.size()); i++) {
					BaseBeanNode mMenu = objList.get(i);
					if (mMenu.isVisible()) {
						length += mMenu.getSizeX();
					}
				}
				mLinearLayout.setSizeX(length);
			} else if (mLinearLayout.getOrientation() == OrientationType.VERTICAL) {
				List<BaseBeanNode> objList = mLinearLayout.getLayoutOrObj();
				for (int i = 0; (objList != null) && (i < objList.size()); i++) {
					BaseBeanNode mMenu = objList.get(i);
					if (mMenu.isVisible()) {
						length += mMenu.getSizeY();
					}
				}
				mLinearLayout.setSizeY(length);
			}

		}
	}

	/**
	 * 计算Layout中的坐标值
	 */
	private void calculateBasePos(LinearLayout mLinearLayout) {

		if (mLinearLayout.getContainer() == null) {
			if (mLinearLayout.getOrientation() == OrientationType.HORIZONTAL) {
				// For a root, the reverse cursor starts at the far edge: the right edge when
				// horizontal, the bottom edge (position y minus height) when vertical.
				d ijTemp = mLinearLayout.getPosition();
				mLinearLayout.setCursorReverse(new d(ijTemp.x
						+ mLinearLayout.getSizeX(), ijTemp.y, 0));
			} else if (mLinearLayout.getOrientation() == OrientationType.VERTICAL) {
				d ijTemp = mLinearLayout.getPosition();
				mLinearLayout.setCursorReverse(new d(ijTemp.x, ijTemp.y
						- mLinearLayout.getSizeY(), 0));
			}
			mLinearLayout.setCursor(mLinearLayout.getPosition());
		} else {
			// 计算得到当前坐标
			LinearLayout containerLayout = (LinearLayout) mLinearLayout
					.getContainer();

			// The container's position is still its top-left corner here, because
			// resetParamOfRenderObj on the container runs only after its children are laid out.
			if (containerLayout.getOrientation() == OrientationType.HORIZONTAL) {
				// HORIZONTAL xj和母布局开始位置一致，z坐标向屏幕外偏移0.1
				float xj = containerLayout.getPosition().x;
				LinearLayout mMenu = (LinearLayout) mLinearLayout
						.getPreBrother();
				// Previous siblings are summed only when visible, e.g. container x 10 with visible
				// siblings 20 and 30 wide gives x 60.
				while (mMenu != null) {
					if (mMenu.isVisible()) {
						xj += mMenu.getSizeX();
					}
					mMenu = (LinearLayout) mMenu.getPreBrother();
				}

				mLinearLayout.setPosition(new d(xj, containerLayout
						.getPosition().y, containerLayout.getPosition().z
						+ 0.1f));
			} else if (containerLayout.getOrientation() == OrientationType.VERTICAL) {
				float yj = containerLayout.getPosition().y;
				LinearLayout mMenu = (LinearLayout) mLinearLayout
						.getPreBrother();
				while (mMenu != null) {
					if (mMenu.isVisible()) {
						// Vertical stacking subtracts, because layout y decreases downward.
						yj -= mMenu.getSizeY();

					}
					mMenu = (LinearLayout) mMenu.getPreBrother();
				}

				mLinearLayout.setPosition(new d(containerLayout
						.getPosition().x, yj, containerLayout.getPosition().z
						+ 0.1f));
			}
			// Same edge rule as for a root, but measured from the position just derived from the
			// container and siblings.
			if (mLinearLayout.getOrientation() == OrientationType.HORIZONTAL) {
				d ijTemp = mLinearLayout.getPosition();
				mLinearLayout.setCursorReverse(new d(ijTemp.x
						+ mLinearLayout.getSizeX(), ijTemp.y, 0));
			} else if (mLinearLayout.getOrientation() == OrientationType.VERTICAL) {
				d ijTemp = mLinearLayout.getPosition();
				mLinearLayout.setCursorReverse(new d(ijTemp.x, ijTemp.y
						- mLinearLayout.getSizeY(), 0));
			}
			// The forward cursor starts at the layout's own top-left corner;
			// calculateMenuModelPosition advances it as each item is placed.
			mLinearLayout.setCursor(new d(mLinearLayout.getPosition()));
		}
	}

	/**
	 * 计算调用
	 */
	private void calculateWithObjList(List<BaseBeanNode> objList,
			PoiData poiItem) {

		// Each child goes through the same order: visibility, size, position, then recursion. Size
		// must come first because the position step reads the size.
		if (objList != null && objList.size() > 0) {
			for (int i = 0; i < objList.size(); i++) {
				BaseBeanNode temp = objList.get(i);

				if (temp instanceof LinearLayout) {
					LinearLayout mLinearLayout = (LinearLayout) temp;
					// 判定
					if (!isRefKeyMet(mLinearLayout.getRefkey(), poiItem)) {
						mLinearLayout.setVisible(false);
						continue;
					}
					if (isDenyKeyMet(mLinearLayout.getDenyKey(), poiItem)) {
						mLinearLayout.setVisible(false);
						continue;
					}
					
					// Set visible before positioning so that later siblings count this node when
					// summing preceding sizes.
					mLinearLayout.setVisible(true);// 将图层置为可见
					setXYandTypeWithDataDic(mLinearLayout);
					// h/w/
					calculateTheOtherDimension(mLinearLayout);
					// ij/x/y
					calculateBasePos(mLinearLayout);
					// 递归调用
					calculateWithObjList(mLinearLayout.getLayoutOrObj(),
							poiItem);
					// 重置该对象的参数到render中
					resetParamOfRenderObj(mLinearLayout);
				} else if (temp instanceof MenuModel) {
					MenuModel mMenuModel = (MenuModel) temp;
					// 判定
					if (!isRefKeyMet(mMenuModel.getRefkey(), poiItem)) {
						mMenuModel.setVisible(false);
						continue;
					}
					if (isDenyKeyMet(mMenuModel.getDenyKey(), poiItem)) {
						mMenuModel.setVisible(false);
						continue;
					}
					
					mMenuModel.setVisible(true);
					// 写入w/h
					calculateMenuModelSize(mMenuModel, poiItem);
					// 写入了x/y/z

					calculateMenuModelPosition(mMenuModel);

					// MenuModel positions are already centred by calculateMenuModelPosition, so no
					// separate centring step is applied to them.
					resetParamOfRenderItem(mMenuModel);
				}
			}

		}
	}

	/**
	 * 将布局坐标由左上角换算为中心点, 并标记为靠右
	 */
	private void resetParamOfRenderObj(LinearLayout mLinearLayout) {

		// Converts the top-left corner to the centre; y is lowered because it decreases downward.
		// Example: position (10, 50) and size 40x20 give (30, 40).
		float currentXtemp = mLinearLayout.getPosition().x
				+ mLinearLayout.getSizeX() / 2f;
		float currentYtemp = mLinearLayout.getPosition().y
				- mLinearLayout.getSizeY() / 2f;
		float currentZtemp = mLinearLayout.getPosition().z;

		mLinearLayout.setPosition(new d(currentXtemp, currentYtemp,
				currentZtemp));
		mLinearLayout.setPositionRight(true);

	}

	private void resetParamOfRenderItem(MenuModel mMenuModel) {
		return;
	}

	/**
	 * 
	 * @description:判断拒绝键值是否符合要求,
	 */
	private boolean isDenyKeyMet(String denyKey, PoiData poiDetailData) {
		// The key has the form "k1:v1&&k2:v2". It holds only when every two-part segment equals
		// the POI's value; an empty key never denies.
		boolean result = false;
		if (!TextUtils.isEmpty(denyKey)) {
			String[] keyvalues = denyKey.split("&&");
			if (keyvalues != null && keyvalues.length > 0) {
				result = true;
				for (int i = 0; i < keyvalues.length; i++) {
					// A segment that does not split into exactly two parts, such as "a:b:c", is
					// skipped and does not affect the result.
					String[] infoTemp = keyvalues[i].split(":");
					if (infoTemp != null) {
						if (infoTemp.length == 2) {
							String valueTemp = poiDetailData
							// 获取图层内容
									.findValue(infoTemp[0]);
							// A missing or empty POI value counts as a mismatch, so the deny key
							// does not apply.
							if (TextUtils.isEmpty(valueTemp)) {
								result = false;
								break;
							}
							if ((infoTemp[1].equals(valueTemp) == false)) {
								result = false;
								break;
							}
						}
					}
				}

			}
		}
		return result;
	}

	/**
	 * 
	 * @description:判断是否符合Refkey
	 */
	private boolean isRefKeyMet(String refKey, PoiData poiDetailData) {
		// Uses the same matching as isDenyKeyMet, but an empty ref key is always met. Example:
		// "type:1&&star:5" against type 1 and star 4 gives false.
		boolean result = false;
		if (!TextUtils.isEmpty(refKey)) {
			String[] keyvalues = refKey.split("&&");
			if (keyvalues != null && keyvalues.length > 0) {
				result = true;
				for (int i = 0; i < keyvalues.length; i++) {
					String[] infoTemp = keyvalues[i].split(":");
					if (infoTemp != null) {
						if (infoTemp.length == 2) {
							String valueTemp = poiDetailData
							// 获取图层内容
									.findValue(infoTemp[0]);
							if (TextUtils.isEmpty(valueTemp)) {
								result = false;
								break;
							}
							if ((infoTemp[1].equals(valueTemp) == false)) {
								result = false;
								break;
							}
						}
					}
				}

			}
		} else {
			// No ref key means the node is shown unconditionally, subject only to its deny key.
			result = true;
		}

		return result;
	}

	/**
	 * 
	 * @description:计算坐标, 写入矩形中心点坐标并移动母布局的游标
	 */
	private void calculateMenuModelPosition(MenuModel mMenuModel) {

		// 计算得到当前坐标

		LinearLayout containerLayout = (LinearLayout) mMenuModel
				.getContainer();
		// 记录当前指针
		d cursorTemp = containerLayout.getCursor();
		// The forward cursor places items with non-negative offsets from the top-left; the reverse
		// cursor places items with negative offsets back from the right or bottom edge.
		d cursorReverseTemp = containerLayout.getCursorReverse();

		float xTemp = cursorTemp.x;
		float yTemp = cursorTemp.y;
		float xTemp1 = cursorReverseTemp.x;
		float yTemp1 = cursorReverseTemp.y;

		// The incoming position is read as margin offsets and is then overwritten with the item's
		// centre.
		d cacheValue = mMenuModel.getPosition();
		// 计算Item相对母布局左上角的坐标
		d newV = new d();
		// Forward case: cursor x 0, margin 5, width 20 gives left 5 and centre 15. In a horizontal
		// container the cursor moves to 0+5+20+5 = 30.
		if (cacheValue.x >= 0) {
			// 移动位置
			newV.x = cursorTemp.x + cacheValue.x;
			if (containerLayout.getOrientation() == OrientationType.HORIZONTAL) {
				xTemp += cacheValue.x + mMenuModel.getSizeX() + cacheValue.x;
			}
		} else {

			// Reverse case: reverse x 100, margin -5, width 20 gives left 75 and centre 85. The
			// reverse cursor moves by -5-20-5 to 70.
			newV.x = cursorReverseTemp.x + cacheValue.x - mMenuModel.getSizeX();

			if (containerLayout.getOrientation() == OrientationType.HORIZONTAL) {
				xTemp1 += cacheValue.x - mMenuModel.getSizeX() + cacheValue.x;
			}
		}

		// Forward vertical case: cursor y 0, margin 5, height 10 gives top -5 and centre -10. In a
		// vertical container the cursor drops to -20.
		if (cacheValue.y >= 0) {
			// 移动位置
			newV.y = cursorTemp.y - cacheValue.y;

			if (containerLayout.getOrientation() == OrientationType.VERTICAL) {
				yTemp -= cacheValue.y + mMenuModel.getSizeY() + cacheValue.y;
			}
		} else {

			// Reverse vertical case: reverse y -100, margin -5, height 10 gives top -85 and centre
			// -90. The reverse cursor rises by 20 to -80.
			newV.y = cursorReverseTemp.y - cacheValue.y + mMenuModel.getSizeY();

			if (containerLayout.getOrientation() == OrientationType.VERTICAL) {
				yTemp1 -= cacheValue.y - mMenuModel.getSizeY() + cacheValue.y;
			}
		}

		mMenuModel.setPosition(new d(newV.x + mMenuModel.getSizeX() / 2f,
				newV.y - mMenuModel.getSizeY() / 2f,
				containerLayout.getPosition().z + 0.1f));

		// Each cursor moves only along the container's own orientation, so items in a horizontal
		// container keep the same starting y.
		containerLayout.setCursor(new d(xTemp, yTemp, cursorTemp.z));
		containerLayout.setCursorReverse(new d(xTemp1, yTemp1,
				cursorReverseTemp.z));

	}

	/**
	 * 
	 * @description:计算宽高, 自适应尺寸按文字比例计算, 填充尺寸取母布局尺寸
	 */
	private void calculateMenuModelSize(MenuModel mMenuModel, PoiData poiDetailData) {

		// 取得母布局
		LinearLayout containerLayout = (LinearLayout) mMenuModel
				.getContainer();

		// Only the dimension along the container's orientation is resolved; a cross dimension
		// copied by calculateTheOtherDimension applies to layouts, not to models.
		if (containerLayout.getOrientation() == OrientationType.HORIZONTAL) {
			// Wrap content scales the width to the text's aspect ratio at the given height.
			// Example: height 40, text 200 px wide and 50 px tall gives width 160.
			if (mMenuModel.getSizeX() == SIZE_WRAP_CONTENT) {
				float m_h = mMenuModel.getSizeY();
				float m = 0, n = 0;
				String showString;
				// Only the first text item is measured, using the same key joining and truncation
				// as on screen.
				MenuFirst.ItemValue contentTemp = mMenuModel.getTextlist().get(0);
				showString = getPoiDataTextWithDivision(contentTemp, poiDetailData);

				m = getTextWidth(showString, contentTemp.getSize());
				n = getTextHeight(showString, contentTemp.getSize());
				m = m_h * m / n;
				mMenuModel.setSizeX(m);

			} else if (mMenuModel.getSizeX() == SIZE_FILL_PARENT) {// 满填充
				mMenuModel.setSizeX(containerLayout.getSizeX());
			}
		} else if (containerLayout.getOrientation() == OrientationType.VERTICAL) {
			if (mMenuModel.getSizeY() == SIZE_WRAP_CONTENT) {

				float m_w = mMenuModel.getSizeX();
				float m = 0, n = 0;
				String showString;
				MenuFirst.ItemValue contentTemp = mMenuModel.getTextlist().get(0);

				showString = getPoiDataTextWithDivision(contentTemp, poiDetailData);
				m = getTextWidth(showString, contentTemp.getSize());

				n = getTextHeight(showString, contentTemp.getSize());
				// Gives height = width × textHeight / textWidth, or 0 when the text has no width,
				// for example when every key is empty.
				n = m > 0 ? m_w * n / m : 0;
				mMenuModel.setSizeY(n);

			} else if (mMenuModel.getSizeY() == SIZE_FILL_PARENT) {// 满填充
				mMenuModel.setSizeY(containerLayout.getSizeY());
			}
		}

	}

	/**
	 * 获取将一个字符串按照某一个宽度从前向后截取时的截取长度;
	 */
	private int calculateTextSizeOneLine(String mString, float mFontSize,
			float mItemW, float mItemH) {

		int strLenth = 0;
		// Returns how many leading characters fit in mItemW. At 10 px per character and mItemW 25,
		// widths 0, 10 and 20 fit and 30 stops, giving 2.
		if (mString != null && mString.length() != 0) {

			float m = getTextWidth(mString.substring(0, strLenth), mFontSize);
			int totalSize = mString.length();
			while (m <= mItemW) {
				strLenth++;
				if (strLenth >= totalSize) {
					// 已经跑到底
					break;
				}
				m = getTextWidth(mString.substring(0, strLenth), mFontSize);

			}
			// Steps back from the first prefix that overflows. When the whole string fits, the
			// loop stops at the full length and this returns length minus one. Null or empty input
			// returns 0.
			strLenth--;
		}
		return strLenth;
	}

	/**
	 * 计算两层矩形的外框的结构
	 */
	private d calculateLineAndMarginHeight(int allItemSize,
			int largeRectItemCount, int smallRectItemCount,
			int widthLargeRectItem, int widthsmallRectItem) {
		d collectVector3 = new d();
		// z is 0 when the small rectangles outnumber the large ones, otherwise 1.
		if (smallRectItemCount > largeRectItemCount) {
			collectVector3.z = 0;
		} else {
			collectVector3.z = 1;
		}
		// Float division, so a zero denominator yields infinity or NaN rather than an exception.
		// Example: 100 over (2×3 + 4×1) gives 10, so x is 30 and y is 10.
		float pxRatio = (float) allItemSize
				/ (largeRectItemCount * widthLargeRectItem + smallRectItemCount
						* widthsmallRectItem);
		collectVector3.x = pxRatio * widthLargeRectItem;
		collectVector3.y = pxRatio * widthsmallRectItem;
		return collectVector3;
	}

	/**
	 * 获取文本显示宽度.像素单位.
	 */
	private float getTextWidth(String content, float fontSize) {
		// A new Paint is built on every call with the monospace face, so the measurement depends
		// only on the text and the size.
		Paint paint = new Paint();
		String familyName = "monospace";
		int fontStyle = Typeface.NORMAL;
		Typeface font = Typeface.create(familyName, fontStyle);
		paint.setColor(Color.RED);
		paint.setTypeface(font);
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);

		return paint.measureText(content);

	}

	/**
	 * 获取文本的descent.像素单位.
	 */
	private float getTextDescent(String content, float fontSize) {
		Paint paint = new Paint();
		String familyName = "monospace";
		int fontStyle = Typeface.NORMAL; // 默认
		Typeface font = Typeface.create(familyName, fontStyle);
		paint.setColor(Color.RED);
		paint.setTypeface(font);
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		return paint.getFontMetrics().descent;
	}

	/**
	 * 获取文本显示高度.像素单位.
	 */
	private float getTextHeight(String content, float fontSize) {
		String familyName = "monospace";
		int fontStyle = Typeface.NORMAL; // 默认
		Typeface font = Typeface.create(familyName, fontStyle);

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTypeface(font);
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);

		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative in FontMetrics, so this is the full line height from the top of the
		// glyphs to the descent.
		return (fm.descent - fm.ascent);
	}

	/**
	 * 获取从poi中获取的文字并且按照规则进行拼接
	 */
	private String getPoiDataTextWithDivision(MenuFirst.ItemValue contentTemp,
			PoiData poiDataTemp) {
		List<String> originKey = contentTemp.getKeyList();
		String showString = "";
		// Non-empty values are joined with " | " and empty ones are dropped. Example: "Cafe", ""
		// and "3km" give "Cafe | 3km".
		for (int i = 0; i < originKey.size(); i++) {
			String content = poiDataTemp.findValue(originKey.get(i));
			if (!TextUtils.isEmpty(content)) {
				if (TextUtils.isEmpty(showString)) {
					showString += content;
				} else {
					showString += " | " + content;
				}
			}
		}
		// 判定是否截断
		if (contentTemp.getLimit() > 0
				&& contentTemp.getLimit() < showString.length()) {
			showString = showString.substring(0, contentTemp.getLimit());
			showString += "…";
		}
		return showString;
	}

	/**
	 * 添加矩形
	 */
	private void addLinearLayout(Context context, LinearLayout mLinearLayout,
			PoiData poiDetailData, List<ITargetContainer> cacheList, RajawaliRendererExt aRenderer, RajawaliScene aScene) {

		if ((mLinearLayout == null) || (!mLinearLayout.isVisible())) {
			return;
		}

		// A background is added only when the layout has usable image or colour data, but the
		// recursion below runs either way.
		if (isLayoutValid(mLinearLayout)) {

			GLMenuSecondBg mGLMenuSecondBg = new GLMenuSecondBg(mLinearLayout, aRenderer, aScene);
			if (mGLMenuSecondBg != null) {
				// add to parent.
				cacheList.add(mGLMenuSecondBg);
				// The wrapper goes into cacheList while its target goes into the scene, so callers
				// can reach both.
				aScene.addChild(mGLMenuSecondBg.getTarget(), true);
			}
		}

		// 递归添加可见的子节点
		List<BaseBeanNode> layoutOrObjTmp = mLinearLayout.getLayoutOrObj();
		if (layoutOrObjTmp != null && layoutOrObjTmp.size() > 0) {
			for (int i = 0; i < layoutOrObjTmp.size(); i++) {
				BaseBeanNode baseBean = layoutOrObjTmp.get(i);
				// Hidden children and their whole subtrees are left out of the scene.
				if (!baseBean.isVisible()) {
					continue;
				}
				if (baseBean instanceof LinearLayout) {
					addLinearLayout(context, (LinearLayout) baseBean,
							poiDetailData, cacheList, aRenderer, aScene);
				} else if (baseBean instanceof MenuModel) {
					addMenuModel(context, (MenuModel) baseBean, poiDetailData, cacheList, aRenderer, aScene);
				}
			}
		}
	}

	/**
	 * 增加菜单模型
	 */
	private void addMenuModel(Context context, MenuModel mMenuModel,
			PoiData poiDetailData, List<ITargetContainer> cacheList, RajawaliRendererExt aRenderer, RajawaliScene aScene) {
	}

	/**
	 * 判断Layout是否有可用的背景纹理(图片或颜色)
	 */
	private boolean isLayoutValid(LinearLayout mLinearLayout) {
		// 合法性判断
		if ((mLinearLayout == null) || (!mLinearLayout.isVisible())) {
			return false;
		}

		// A missing texture, or a texture of type NONE or VIDEO, gives no background.
		if ((mLinearLayout.getTexture() == null)
				|| ((mLinearLayout.getTexture().getType() == AttrData.TextureType.NONE) || (mLinearLayout
						.getTexture().getType() == AttrData.TextureType.VIDEO))) {
			return false;
		}
		AttrData.TextureType type = mLinearLayout.getTexture().getType();
		// True only for an IMAGE texture with at least one image or a COLOR texture with at least
		// one colour.
		if (((type == AttrData.TextureType.IMAGE) && (mLinearLayout
						.getTexture().getImageList() != null && mLinearLayout
						.getTexture().getImageList().size() > 0))
				|| ((type == AttrData.TextureType.COLOR) && (mLinearLayout
						.getTexture().getColorList() != null && mLinearLayout
						.getTexture().getColorList().size() > 0))) {
			return true;
		}
		return false;
	}

	/**
	 * 二次菜单计算入口
	 */
	public void calculateLinearLayout(LinearLayout mLinearLayout,
			PoiData poiItem) {
		// The root skips the ref and deny checks and is always made visible.
		if (mLinearLayout == null) {
			return;
		}
		// 设置为可见
		mLinearLayout.setVisible(true);
		setXYandTypeWithDataDic(mLinearLayout);
		// ij/x/y
		calculateBasePos(mLinearLayout);
		// 递归调用
		calculateWithObjList(mLinearLayout.getLayoutOrObj(), poiItem);

		// h/w/
		calculateTheOtherDimension(mLinearLayout);

		// 重置该对象的参数到render中
		resetParamOfRenderObj(mLinearLayout);
	}

	public void addSceneSecondMenu(Context context,
			LinearLayout mRootLinearLayout, PoiData poiDetailData,
			List<ITargetContainer> cacheList, RajawaliRendererExt aRenderer, RajawaliScene aScene) {
		addLinearLayout(context, mRootLinearLayout, poiDetailData, cacheList, aRenderer, aScene);
	}

	/**
	 * Returns the smallest n with n×n at least length. For example, 10 gives 4 because 9 < 10 ≤
	 * 16, and 0 gives 1.
	 */
	public int calculateSizeWH(int length) {
		int n = 1;
		while (n * n < length) {
			n++;
		}
		return n;

	}

	public void drawPoidata2Bitmap(Context context, Canvas mCanvas,
			Bitmap bitmap, int allchild, int childcount, MenuFirst mToolTipLeft,
			PoiData mPoidata) {

		Paint paint = new Paint();
		String familyName = "monospace";
		int fontStyle = Typeface.NORMAL; // 默认
		Typeface font = Typeface.create(familyName, fontStyle);
		paint.setTypeface(font);
		paint.setAntiAlias(true);
		Paint mPaint2 = new Paint();

		try {
			// Integer arithmetic picks the tile: index 5 with 3 columns and a 100x50 bitmap is
			// column 2, row 1, drawn at (200, 50). A childcount of 0 throws and lands in the
			// catch.
			float wtemp = allchild % childcount * bitmap.getWidth();
			float htemp = allchild / childcount * bitmap.getHeight();
			mCanvas.drawBitmap(bitmap, wtemp, htemp, mPaint2);
			
			MenuFirst.ItemValue iconTemp = null;
			Bitmap iconBitmap = null;
			List<MenuFirst.ItemValue> iconValueList = mToolTipLeft.getIconlist();
			for (int i = 0; i < iconValueList.size(); i++) {
				iconTemp = iconValueList.get(i);
				String currentKey = iconTemp.getKeyList().get(0);
				String value = mPoidata.findValue(currentKey);
				// Only an icon item whose first key is "icon" and whose value is "1" loads an
				// image, taken from entry 1 of the item's list under the tooltip path.
				if ((currentKey.equals("icon")) && (value != null)
						&& value.equals("1")) {
					iconBitmap = AssetsUtil.getImageFromFile(context,
							mToolTipLeft.getPath()
									+ File.separator
									+ iconTemp.getList().get(
											Integer.parseInt(value)));
					break;
				} else {
					iconBitmap = null;
				}
			}

			MenuFirst.ItemValue contentTemp = null;
			String showString = null;
			MenuFirst.ItemValue contentTemp1 = null;
			String showString1 = null;

			List<MenuFirst.ItemValue> testValueList = mToolTipLeft.getTextlist();
			for (int i = 0; i < testValueList.size(); i++) {

				MenuFirst.ItemValue itemTemp = testValueList.get(i);

				List<String> originKey = itemTemp.getKeyList();

				String itemString = "";
				for (int j = 0; j < originKey.size(); j++) {
					String content = mPoidata.findValue(originKey.get(j));
					if (!TextUtils.isEmpty(content)) {
						if (TextUtils.isEmpty(itemString)) {
							itemString += content;
						} else {

							// Here the values are joined with four spaces rather than " | ", and
							// truncation follows the same limit rule.
							itemString += "    " + content;
						}
					}
				}

				if (itemTemp.getLimit() > 0
						&& itemTemp.getLimit() < itemString.length()) {
					itemString = itemString.substring(0, itemTemp.getLimit());
					itemString += "…";
				}
				// The item keyed "name" is the main line. Items keyed with a "price" or "distance"
				// prefix share the second line, and the later one in the list wins.
				if ((originKey != null)
						&& (originKey.get(0).equals("name") == true)) {
					contentTemp = itemTemp;
					showString = itemString;
				} else if ((originKey != null)
						&& (originKey.get(0).startsWith("price") == true)) {
					contentTemp1 = itemTemp;
					showString1 = itemString;
				} else if ((originKey != null)
						&& (originKey.get(0).startsWith("distance") == true)) {
					contentTemp1 = itemTemp;
					showString1 = itemString;
				}
			}

			float xTemp = bitmap.getWidth();

			if ((iconBitmap != null) && (iconTemp != null)
					&& (contentTemp != null) && (showString != null)) {

				// The icon and the main text are centred as a group with a 12 px gap between them,
				// clamped at 0 when they are wider than the tile.
				float iconXPosTemp = (float) ((xTemp - iconBitmap.getWidth() - 12 - getTextWidth(
						showString, contentTemp.getSize())) / 2);

				if (iconXPosTemp < 0) {
					iconXPosTemp = 0;
				}

				float iconYPosTemp = iconTemp.getPosition().y;

				mCanvas.drawBitmap(iconBitmap, iconXPosTemp + wtemp, iconYPosTemp
						+ htemp, mPaint2);
				// The colour from the item is cast to an int colour for Paint. The text baseline y
				// comes from the item's position plus the tile offset.
				paint.setColor(((int) contentTemp.getColor()));
				paint.setTextSize(contentTemp.getSize());
				mCanvas.drawText(showString, iconXPosTemp + iconBitmap.getWidth()
						+ 12 + wtemp, contentTemp.getPosition().y + htemp, paint);

			} else if (contentTemp != null && showString != null) {

				float xPos = (float) ((xTemp - getTextWidth(showString,
						contentTemp.getSize())) / 2.0);
				if (xPos < 0) {
					xPos = 0;
				}

				paint.setColor(((int) contentTemp.getColor()));
				paint.setTextSize(contentTemp.getSize());
				mCanvas.drawText(showString,
						xPos + wtemp, contentTemp.getPosition().y + htemp,
						paint);

			}

			// The second line is centred on its own and drawn independently of whether an icon or
			// main line exists.
			if ((contentTemp1 != null) && (showString1 != null)) {

				float xPos = (float) ((xTemp - getTextWidth(showString1,
						contentTemp1.getSize())) / 2.0);
				if (xPos < 0) {
					xPos = 0;
				}
				paint.setColor(((int) contentTemp1.getColor()));
				paint.setTextSize(contentTemp1.getSize());

				mCanvas.drawText(showString1,
						xPos + wtemp, contentTemp1.getPosition().y + htemp,
						paint);

			}
		} catch (Exception e) {
			// Any failure, such as an empty key list or an unreadable icon, stops drawing for this
			// tile and only prints the stack trace.
			e.printStackTrace();
		}
	}

}
