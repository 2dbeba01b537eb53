/*
 * Shows a four-row refund progress timeline: a vertical axis with a node circle per row, plus
 * title, time and description text in each row. onFinishInflate must run first, because it caches
 * the four child rows and their icon and text views. updateProgress then maps a status code to a
 * current step and a success flag, fills and colors the text, stores step and success in fields,
 * and requests a redraw. dispatchDraw reads those two fields to paint the axis and circles beneath
 * the child views.
 */
package com.baidu.cyvoto.refund;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.wallet.api.BaiduWallet;
import com.alvatix.R;

public class RefundProgressLinearLayout extends LinearLayout {

	/**
	 * 进度轴线宽度
	 */
	public int getLineWidth() {
		// Read from a dimension resource on each call; dispatchDraw centers an axis bar of this
		// width on the icon's horizontal middle.
		return getResources().getDimensionPixelSize(R.dimen.refund_line_width);
	}

	private TextView titleView1, titleView2, titleView3, titleView4;
	private TextView timeView1, timeView2, timeView3, timeView4;
	private TextView descView1, descView2, descView3, descView4;
	private ImageView mIcon1, mIcon2, iconView3, iconView4;

	private ViewGroup stepView1, stepView2, stepView3, stepView4;
	/**
	 * Returns the row of the current step; any step outside 1 to 4 falls back to row 1.
	 * dispatchDraw uses this row's top and height to decide where the filled part of the axis
	 * ends.
	 */
	private View getFinishView() {
		ViewGroup finishView = null;
		switch (step) {
		case 1:
			finishView = stepView1;
			break;
		case 2:
			finishView = stepView2;
			break;
		case 3:
			finishView = stepView3;
			break;
		case 4:
			finishView = stepView4;
			break;
		default:
			finishView = stepView1;
		}
		return finishView;
	}
	private int getInternalCycleRadius() {
		// Radius of the inner circle, drawn over the outer one; both radii are reread from
		// resources on every draw.
		return getResources().getDimensionPixelSize(R.dimen.refund_front_cycle);
	}
	private int getOuternalCycleRadius() {
		return getResources().getDimensionPixelSize(R.dimen.refund_back_cycle);
	}
	/**
	 * Kept for the description click handler, which launches the wallet with it.
	 */
	private Context mContext;

	/**
	 * Current step, 1 to 4, and whether it succeeded. These are written only at the end of
	 * updateProgress and read by the paint selectors and dispatchDraw. Before any update, the
	 * timeline draws as step 2 succeeded.
	 */
	private int step = 2;
	private boolean success = true;

	private final Paint titleSuccessPaint = new Paint(); // 节点标题，成功色

	private final Paint titleFailedPaint = new Paint(); // 节点标题，失败色

	private final Paint titleFailedPaint2 = new Paint(); // 节点标题，失败色

	/**
	 * Each node has an inner and an outer paint per state. Success is for steps already passed,
	 * reset is for steps not yet reached, and the current step uses success or failed depending on
	 * the success flag.
	 */
	private final Paint innerSuccessPaint = new Paint(); // 内圈外圈全成功
	private final Paint outerSuccessPaint = new Paint();

	private final Paint innerResetPaint = new Paint(); // 内圈外圈全未到达
	private final Paint outerResetPaint = new Paint();

	private final Paint innerFailedPaint = new Paint(); // 内圈外圈失败
	private final Paint outerFailedPaint = new Paint();


	/**
	 * Colors are resolved once here, and anti-aliasing smooths the circle edges drawn with these
	 * paints. Only this two-argument constructor exists, so the view can be inflated from XML but
	 * has no one-argument constructor for use in code.
	 */
	public RefundProgressLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		titleSuccessPaint.setColor(getResources().getColor(R.color.refund_progress_title_success));
		titleFailedPaint.setColor(getResources().getColor(R.color.refund_progress_title_failed));
		titleFailedPaint2.setColor(getResources().getColor(R.color.refund_progress_title_failed));

		outerSuccessPaint.setColor(getResources().getColor(
				R.color.refund_progress_back_recyle_success));
		outerResetPaint.setColor(getResources().getColor(
				R.color.refund_progress_back_recyle_reset));
		outerFailedPaint.setColor(getResources().getColor(
				R.color.refund_progress_back_recyle_failed));

		innerSuccessPaint.setColor(getResources().getColor(
				R.color.refund_progress_front_recyle_success));
		innerResetPaint.setColor(getResources().getColor(
				R.color.refund_progress_front_recyle_reset));
		innerFailedPaint.setColor(getResources().getColor(
				R.color.refund_progress_front_recyle_failed));

		innerSuccessPaint.setAntiAlias(true);
		outerSuccessPaint.setAntiAlias(true);

		innerResetPaint.setAntiAlias(true);
		outerResetPaint.setAntiAlias(true);

		innerFailedPaint.setAntiAlias(true);
		outerFailedPaint.setAntiAlias(true);
	}

	/**
	 * Runs after XML inflation. updateProgress and dispatchDraw both depend on the fields cached
	 * here, so calling updateProgress before inflation has finished throws NullPointerException.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Needs at least four children, each a ViewGroup holding the refund_icon, refund_title,
		// refund_desc1 and refund_time ids. A missing child yields null, and the findViewById
		// calls below then throw NullPointerException; a child that is not a ViewGroup throws
		// ClassCastException.
		ViewGroup view1 = (ViewGroup) getChildAt(0);
		ViewGroup view2 = (ViewGroup) getChildAt(1);
		ViewGroup view3 = (ViewGroup) getChildAt(2);
		ViewGroup view4 = (ViewGroup) getChildAt(3);

		stepView1 = view1;
		stepView2 = view2;
		stepView3 = view3;
		stepView4 = view4;

		mIcon1 = (ImageView) view1.findViewById(R.id.refund_icon);
		titleView1 = (TextView) view1.findViewById(R.id.refund_title);
		descView1 = (TextView) view1.findViewById(R.id.refund_desc1);
		timeView1 = (TextView) view1.findViewById(R.id.refund_time);

		mIcon2 = (ImageView) view2.findViewById(R.id.refund_icon);
		titleView2 = (TextView) view2.findViewById(R.id.refund_title);
		descView2 = (TextView) view2.findViewById(R.id.refund_desc1);
		timeView2 = (TextView) view2.findViewById(R.id.refund_time);

		iconView3 = (ImageView) view3.findViewById(R.id.refund_icon);

		titleView3 = (TextView) view3.findViewById(R.id.refund_title);
		descView3 = (TextView) view3.findViewById(R.id.refund_desc1);
		timeView3 = (TextView) view3.findViewById(R.id.refund_time);

		iconView4 = (ImageView) view4.findViewById(R.id.refund_icon);
		titleView4 = (TextView) view4.findViewById(R.id.refund_title);
		descView4 = (TextView) view4.findViewById(R.id.refund_desc1);
		timeView4 = (TextView) view4.findViewById(R.id.refund_time);

		// Default titles shown until updateProgress runs; that method clears them and sets its
		// own.
		titleView1.setText(R.string.refund_progress_1);
		titleView2.setText(R.string.refund_progress_2);
		titleView3.setText(R.string.refund_progress_3);
		titleView4.setText(R.string.refund_progress_4);
	}

	/**
	 * Resolves a color resource on each call; used for the per-status text colors.
	 */
	private int getColor(int resId) {
		return getResources().getColor(resId);
	}

	private String getString(int stringId) {
		return getResources().getString(stringId);
	}
	/**
	 * 界面显示初始化
	 */
	public void updateProgress(int status, RefundProgressModel.ApplyDetail apply,
							   RefundProgressModel.CyvotoFinishDetail cyvoto,
							   RefundProgressModel.PaymentFinishDetail payment,
							   RefundProgressModel.FinalDetail finally1) {
		// Clears all text and the old click handler first. This way nothing from an earlier
		// status, or an earlier description link, survives when the new details are null or empty.
		titleView1.setText("");
		timeView1.setText("");
		descView1.setText("");
		titleView2.setText("");
		timeView2.setText("");
		descView2.setText("");
		titleView3.setText("");
		timeView3.setText("");
		descView3.setText("");
		titleView4.setText("");
		timeView4.setText("");
		descView4.setText("");
		descView4.setOnClickListener(null);
		// These locals shadow the fields. They are written back only after all text is set, just
		// before invalidate.
		int step = 1;
		boolean success = false;
		// refundTimeTips prefixes the last row's time, confirmRefundTimeTips the second row's, and
		// finishRefundTimeTips the third row's. A row gets the prefix while its step is still
		// ahead: status 2 leaves row 2 bare and prefixes rows 3 and 4, while status 4 prefixes
		// none.
		String refundTimeTips = getString(R.string.refund_progress_forward);
		// 确认退款的时间前缀
		String confirmRefundTimeTips = "";
		String finishRefundTimeTips = "";
		// Statuses 1 to 4 mean steps 1 to 4 were reached successfully; 20 and 30 mean a failure at
		// step 2 and at step 3. Rows before the current step get the success color, rows after it
		// the reset color, and the current row gets success or failed.
		switch (status) {
		case 1:
			step = 1;
			success = true;

			titleView1.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView2.setTextColor(getColor(R.color.refund_progress_title_reset));

			titleView3.setTextColor(getColor(R.color.refund_progress_title_reset));
			titleView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView1.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView2.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView3.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			confirmRefundTimeTips = refundTimeTips;
			finishRefundTimeTips = refundTimeTips;
			break;
		case 2:
			step = 2;
			success = true;

			titleView1.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView2.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView3.setTextColor(getColor(R.color.refund_progress_title_reset));
			titleView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView1.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView2.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView3.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			confirmRefundTimeTips = "";
			finishRefundTimeTips = refundTimeTips;
			break;
		case 3:
			step = 3;
			success = true;

			titleView1.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView2.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView3.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView1.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView2.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView3.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			confirmRefundTimeTips = "";
			finishRefundTimeTips = "";
			break;
		case 4:
			step = 4;
			success = true;

			titleView1.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView2.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView3.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView4.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView1.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView2.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView3.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView4.setTextColor(getColor(R.color.refund_progress_title_success));

			// At the last step every row is done, so even the final row's time is shown without a
			// prefix.
			refundTimeTips = "";
			confirmRefundTimeTips = "";
			finishRefundTimeTips = "";
			break;
		// Status 20 lays out the text like status 2, but colors row 2 as failed; the draw then
		// marks node 2 as failed too.
		case 20:
			step = 2;
			success = false;

			titleView1.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView2.setTextColor(getColor(R.color.refund_progress_title_failed));

			titleView3.setTextColor(getColor(R.color.refund_progress_title_reset));
			titleView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView1.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView2.setTextColor(getColor(R.color.refund_progress_title_failed));

			timeView3.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			confirmRefundTimeTips = "";
			finishRefundTimeTips = refundTimeTips;
			break;
		case 30:
			step = 3;
			success = false;

			titleView1.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView2.setTextColor(getColor(R.color.refund_progress_title_success));

			titleView3.setTextColor(getColor(R.color.refund_progress_title_failed));

			titleView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			timeView1.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView2.setTextColor(getColor(R.color.refund_progress_title_success));

			timeView3.setTextColor(getColor(R.color.refund_progress_title_failed));

			timeView4.setTextColor(getColor(R.color.refund_progress_title_reset));

			confirmRefundTimeTips = "";
			finishRefundTimeTips = "";
			break;
		// Any other code, including 0 or a negative value, becomes a failed step 1 with every time
		// prefix empty. No colors are set here, so the rows keep whatever colors an earlier call
		// left.
		default:
			step = 1;
			refundTimeTips = "";
			success = false;
			break;
		}

		// 标题
		if (apply != null) {
			if (!ValueUtil.isEmpty(apply.getFinishTime())) {
				// Row 1 never gets a time prefix.
				timeView1.setText( "" + apply.getFinishTime());
			}
			String applyTitle = apply.getTitle();
			String desc1 = apply.getDesc();
			if (ValueUtil.isEmpty(applyTitle)) {
				applyTitle = getString(R.string.refund_progress_1_failed);
			}
			if (ValueUtil.isEmpty(desc1)) {
				desc1 = "";
			}
			titleView1.setText(applyTitle);
			descView1.setText(desc1);
		} else {
			titleView1.setText(R.string.refund_progress_1_failed);
		}

		if (cyvoto != null) {
			if (!ValueUtil.isEmpty(cyvoto.getFinishTime())) {
				// The prefix comes from the status switch and is empty once step 2 is reached.
				timeView2.setText(confirmRefundTimeTips + cyvoto.getFinishTime());
			}
			String finishTitle = cyvoto.getTitle();
			String desc2 = cyvoto.getDesc();
			if (ValueUtil.isEmpty(finishTitle)) {
				finishTitle = getString(R.string.refund_progress_2_failed);
			}

			if (ValueUtil.isEmpty(desc2)) {
				desc2 = "";
			}
			titleView2.setText(finishTitle);
			descView2.setText(desc2);
		} else {
			titleView2.setText(R.string.refund_progress_2_failed);
		}
		if (payment != null) {
			if (!ValueUtil.isEmpty(payment.getFinishTime())) {
				// The prefix is empty from step 3 on.
				timeView3.setText(finishRefundTimeTips + payment.getFinishTime());
			}
			String finishTitle = payment.getTitle();
			String desc3 = payment.getDesc();
			if (ValueUtil.isEmpty(finishTitle)) {
				finishTitle = getString(R.string.refund_progress_3_failed);
			}
			if (ValueUtil.isEmpty(desc3)) {
				desc3 = "";
			}
			titleView3.setText(finishTitle);
			descView3.setText(desc3);
		} else {
			titleView3.setText(R.string.refund_progress_3_failed);
		}

		if (finally1 != null) {
			if (!ValueUtil.isEmpty(finally1.getFinishTime())) {
				// refundTimeTips was cleared for status 4 and for unknown statuses, so those show
				// a bare time.
				timeView4.setText(refundTimeTips + finally1.getFinishTime());
			}
			String finishTitle = finally1.getTitle();
			String desc4 = finally1.getDesc();
			if (ValueUtil.isEmpty(finishTitle)) {
				finishTitle = getString(R.string.refund_progress_4_failed);
			}

			titleView4.setText(finishTitle);
			if (ValueUtil.isEmpty(desc4)) {
				descView4.setText("");
			} else {
				// When the description contains the fixed bracketed marker, that marker is shown
				// in a fixed highlight color and the whole description becomes clickable.
				if (desc4.contains("【度小满支付】")) {
					try {
						// indexOf finds only the first occurrence of the marker. If setting the
						// span throws, the catch falls back to plain text, and the click handler
						// below is still attached.
						SpannableStringBuilder ssb = new SpannableStringBuilder(desc4);
						ssb.setSpan(
								new ForegroundColorSpan(Color.parseColor("#FF4978")),
								desc4.indexOf("【度小满支付】"),
								desc4.indexOf("【度小满支付】") + "【度小满支付】".length(),
								Spanned.SPAN_INCLUSIVE_INCLUSIVE);
						descView4.setText(ssb);
					} catch (Exception e) {
						descView4.setText(desc4);
					}

					descView4.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the wallet through the SDK singleton, using the context
							// captured in the constructor.
							BaiduWallet.getInstance().startWallet(mContext);
						}
					});
				} else {
					descView4.setText(desc4);
				}
			}
		} else {
			titleView4.setText(R.string.refund_progress_4_failed);
		}

		// Publishes the new state and requests a redraw, so dispatchDraw repaints the axis and
		// circles.
		this.step = step;
		this.success = success;
		invalidate();
	}

	/**
	 * 根据步骤获取内圈颜色
	 */
	private Paint getInnerPaint(int step) {
		// Nodes before the current step are done and nodes after it are not reached; only the
		// current node depends on success. For example, a failed step 3 gives success for nodes 1
		// and 2, failed for node 3 and reset for node 4.
		if (step < this.step) {
			return innerSuccessPaint;
		}
		if (step > this.step) {
			return innerResetPaint;
		}
		return success ? innerSuccessPaint : innerFailedPaint;
	}

	/**
	 * 根据步骤获取外圈颜色
	 */
	private Paint getOuterPaint(int step) {
		// Applies the same rule as getInnerPaint, for the outer circle.
		if (step < this.step) {
			return outerSuccessPaint;
		}
		if (step > this.step) {
			return outerResetPaint;
		}
		return success ? outerSuccessPaint : outerFailedPaint;
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Skips the custom drawing until row 1 has been laid out with a nonzero size; the children
		// are still drawn by super.
		if (stepView1 != null && stepView1.getWidth() > 0 && stepView1.getHeight() > 0) {

			View finishTextView = getFinishView();

			// The axis x bounds form a bar getLineWidth() wide, centered on the icon's middle,
			// with the icon taken as flush with the row's left edge. For example, icon width 40
			// and line width 4 give startX 18 and stopX 22, so every circle is centered at x 20.
			int startX = (mIcon1.getWidth() - getLineWidth()) / 2;
			// startY is row 1's icon middle and stopY is row 4's icon middle. index2 below is the
			// icon height, reused to center every node vertically in its row.
			int startY = mIcon1.getHeight() / 2;
			int stopX = (iconView4.getWidth() + getLineWidth()) / 2;
			int stopY = stepView4.getTop() + iconView4.getHeight() / 2;
			int index2 = mIcon1.getHeight();

			// lineWidth is a y coordinate, not a width: it is where the filled axis ends and the
			// reset axis begins. With row tops 0, 100, 200, 300 and height 100, step 2 gives 150
			// on success and 100 on failure, so a failed node sits on the unreached part.
			int lineWidth = 0;
			// success直接取完成的节点的中间高度
			if (success) {
				lineWidth = finishTextView.getTop() + finishTextView.getHeight()
						/ 2;
			} else {
				// 失败时取该节点的顶部
				lineWidth = finishTextView.getTop();
			}
			// Clamped to row 4's top, so at step 4 the boundary stops at that row's top.
			if (lineWidth > stepView4.getTop()) {
				lineWidth = stepView4.getTop();
			}

			// 画外圈
			if (success || step != 1) {
				canvas.drawCircle((startX + stopX) / 2, stepView1.getTop()
						+ index2 / 2, getOuternalCycleRadius(), getOuterPaint(1));
			}

			if (success || step != 2) {
				canvas.drawCircle((startX + stopX) / 2, stepView2.getTop()
						+ index2 / 2, getOuternalCycleRadius(), getOuterPaint(2));
			}

			if (success || step != 3) {
				canvas.drawCircle((startX + stopX) / 2, stepView3.getTop()
						+ index2 / 2, getOuternalCycleRadius(), getOuterPaint(3));
			}

			if (success || step != 4) {
				canvas.drawCircle((startX + stopX) / 2, stepView4.getTop()
						+ index2 / 2, getOuternalCycleRadius(), getOuterPaint(4));
			}

			// 画轴
			if (lineWidth > startY) {
				canvas.drawRect(startX, startY, stopX, lineWidth,
						innerSuccessPaint);
			}

			if (lineWidth < stopY) {
				canvas.drawRect(startX, lineWidth, stopX, stopY,
						innerResetPaint);
			}

			// 画内圈
			if (success || step != 1) {
				canvas.drawCircle((startX + stopX) / 2, stepView1.getTop()
						+ index2 / 2, getInternalCycleRadius(), getInnerPaint(1));
			}

			if (success || step != 2) {
				canvas.drawCircle((startX + stopX) / 2, stepView2.getTop()
						+ index2 / 2, getInternalCycleRadius(), getInnerPaint(2));
			}

			if (success || step != 3) {
				canvas.drawCircle((startX + stopX) / 2, stepView3.getTop()
						+ index2 / 2, getInternalCycleRadius(), getInnerPaint(3));
			}

			if (success || step != 4) {
				canvas.drawCircle((startX + stopX) / 2, stepView4.getTop()
						+ index2 / 2, getInternalCycleRadius(), getInnerPaint(4));
			}

			// 失败节点最后绘制，覆盖在轴线之上
			if (!success) {
				if (step == 1) {
					canvas.drawCircle((startX + stopX) / 2,
							stepView1.getTop() + index2 / 2,
							getOuternalCycleRadius(), getOuterPaint(1));
					canvas.drawCircle((startX + stopX) / 2,
							stepView1.getTop() + index2 / 2,
							getInternalCycleRadius(), getInnerPaint(1));
				} else if (step == 4) {
					canvas.drawCircle((startX + stopX) / 2,
							stepView4.getTop() + index2 / 2,
							getOuternalCycleRadius(), getOuterPaint(4));
					canvas.drawCircle((startX + stopX) / 2,
							stepView4.getTop() + index2 / 2,
							getInternalCycleRadius(), getInnerPaint(4));
				} else if (step == 2) {
					canvas.drawCircle((startX + stopX) / 2,
							stepView2.getTop() + index2 / 2,
							getOuternalCycleRadius(), getOuterPaint(2));
					canvas.drawCircle((startX + stopX) / 2,
							stepView2.getTop() + index2 / 2,
							getInternalCycleRadius(), getInnerPaint(2));
				} else if (step == 3) {
					canvas.drawCircle((startX + stopX) / 2,
							stepView3.getTop() + index2 / 2,
							getOuternalCycleRadius(), getOuterPaint(3));
					canvas.drawCircle((startX + stopX) / 2,
							stepView3.getTop() + index2 / 2,
							getInternalCycleRadius(), getInnerPaint(3));
				}
			}

		}
		// Children are drawn after the timeline, so the row text and icons sit on top of it.
		super.dispatchDraw(canvas);
	}
}
