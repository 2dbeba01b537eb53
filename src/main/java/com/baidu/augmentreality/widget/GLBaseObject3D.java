/*
 * Runs a pooled instruction scheduler for a 3D scene object. The constructor copies the bean's
 * instructions into a store and takes the params of the first IDEL_INSTRUCT_SET entry as the idle
 * set. setInstruction wraps each instruction in an executor from ObjectInsExecutorFactory and
 * appends it to the pool, and operateInstructionPool drives each pass. A pass resolves new
 * executors against earlier ones by forward and backward logic, runs them, collects what they
 * spawn into mSentInstruct, drops DONE and CANCELLED executors, then refills or purges idle
 * instructions. getSentInstruction hands the collected instructions out and empties the list.
 */
package com.baidu.augmentreality.widget;

import com.baidu.augmentreality.bean.AttrData;
import com.baidu.augmentreality.bean.AttrData.BackwardLogic;
import com.baidu.augmentreality.bean.AttrData.ForwardLogic;
import com.baidu.augmentreality.bean.AttrData.InstructionCategory;
import com.baidu.augmentreality.bean.BaseBean;
import com.baidu.augmentreality.bean.BaseBean.GLAtomInstruction;
import com.baidu.augmentreality.bean.BaseBean.GLComplexInstruction;
import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.executor.IInstructExecutorCreated;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.executor.InstructionExecutor.InstructRunningStatus;
import com.baidu.augmentreality.executor.object.BaseInsExecutorObject;
import com.baidu.augmentreality.executor.object.ObjectInsExecutorFactory;
import com.baidu.augmentreality.renderer.RajawaliRendererExt;
import com.baidu.augmentreality.scene.RajawaliScene;
import com.baidu.augmentreality.util.ARLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 3D 对象
 */
public class GLBaseObject3D extends GLBaseBean {
	//已发送的指令
	protected List<GLAtomInstruction> mSentInstruct = new ArrayList<GLAtomInstruction>();

	// 指令执行池
	protected List<BaseInsExecutorObject> mInstructionPool = new ArrayList<BaseInsExecutorObject>();

	// 原始指令组合
	protected List<GLAtomInstruction> mInstructStore = new ArrayList<GLAtomInstruction>();

	// 怠速指令集
	protected List<GLAtomInstruction> mIdleInstructSet = new ArrayList<GLAtomInstruction>();

	// 怠速指令id集合
	protected List<String> mIdelInstructIDs = new ArrayList<String>();

	// 指令创建通知接口实例
	private IInstructExecutorCreated mInstructCreateCallback;

	/**
	 * Set true when a QUIT_INSTRUCT_SET is queued, and false when a START_INSTRUCTION_SET is
	 * queued or an executor spawns a FINISH_QUIT_INSTRUCT. While it is true, performIdleInstruct
	 * does not queue idle instructions.
	 */
	private boolean mIsQuiting = false;   //是否是结束指令执行中标志

	public GLBaseObject3D(String name, BaseBean bean, RajawaliRendererExt render, RajawaliScene scene) {
		super(name, bean, render, scene);

		// 构造原始指令集
		if(bean != null && bean.getInstructions() != null){
			mInstructStore.addAll(bean.getInstructions());
		}

		// The break means only the first IDEL_INSTRUCT_SET instruction is used, and the cast
		// requires that instruction to be a GLComplexInstruction. A null bean or a null
		// instruction list leaves the idle set empty, which turns performIdleInstruct into a
		// no-op.
		for (GLAtomInstruction instruction : mInstructStore) {
			if (InstructionCategory.IDEL_INSTRUCT_SET != instruction.getCategory()) {
				continue;
			}

			List<GLAtomInstruction> params = ((GLComplexInstruction) instruction).getParams();
			mIdleInstructSet.addAll(params);

			for (GLAtomInstruction keyParam : params) {
				mIdelInstructIDs.add(keyParam.getInstructID());
			}
			break;
		}
	}

	/**
	 * 增加和删除指令：移除已执行完或已取消的指令；有新指令进入时，根据新指令的前进逻辑和之前同类指令的后退逻辑，
	 * 判定新指令执行、等待或取消；没有新指令时，启动可以执行的等待指令
	 */
	protected void addRemoveInstruct() {
		// doListLen is decremented as entries are removed, so the index bounds used later stay
		// within the shrunken pool.
		int doListLen = mInstructionPool.size();
		if (doListLen == 0) {
			return;
		}

		/*
		 * 删除已执行完或已取消的指令，已执行完的指令先发送
		 */
		for (int i = doListLen - 1; i >= 0; --i) {
			// Walking backwards lets remove(i) shift only entries that were already visited. DONE
			// executors get one last sendInstruct before removal so their spawned instructions are
			// not lost.
			InstructionExecutor instruction = mInstructionPool.get(i);
			InstructRunningStatus status = instruction.getStatus();
			if (InstructRunningStatus.DONE == status) {
				sendInstruct(instruction);
			}

			if (InstructRunningStatus.DONE == status || InstructRunningStatus.CANCELLED == status) {
				mInstructionPool.remove(i);

				doListLen--;
			}
		}

		if (doListLen == 0) {
			return;
		}

		BaseInsExecutorObject subIns = null;

		// 首条指令的前进逻辑是等待所有时，直接执行
		if (ForwardLogic.WAIT_ALL_FORWARD == mInstructionPool.get(0).getInstruct().getForwardlogic()) {
			// A WAIT_ALL_FORWARD executor only reaches index 0 once every executor ahead of it has
			// been removed as done or cancelled, so its wait is over. toPerform is called again on
			// each pass for as long as it stays at the head.
			subIns = mInstructionPool.get(0);
			subIns.toPerform();
		}

		// Only the last entry is checked. If it is not ADDNEW, the pass treats the batch as having
		// no new executors and only wakes waiting categories.
		InstructRunningStatus status = mInstructionPool.get(doListLen - 1).getStatus();
		if (status != InstructRunningStatus.ADDNEW) { // 没有新指令，启动等待的指令后返回

			processAllWait();

			return;
		}
		/*
		 * 存在新指令，找到第一条新指令之前的位置
		 */
		int idxSubLast = -1;
		// idxSubLast ends one before the first ADDNEW entry, or at -1 when index 0 is new. For
		// example, statuses [RUNNING, WAITING, ADDNEW, ADDNEW] give idxSubLast = 1, so the loop
		// below handles indices 2 and 3.
		for (int i = 0; i < doListLen; ++i) {
			// 找到新指令，离开逻辑
			if (mInstructionPool.get(i).getStatus() == InstructRunningStatus.ADDNEW) {
				break;
			}
			idxSubLast = i;
		}

		/*
		 * 每条新指令根据自身的前进逻辑和之前同类别指令的后退逻辑，判定自身执行、等待或取消，或取消之前的指令；
		 * 前进逻辑是取消所有时，先取消之前所有的指令；前进逻辑是等待所有时，直接进入等待；
		 * 之前没有同类别指令时，直接执行
		 */

		for (int i = idxSubLast + 1; i < doListLen; ++i) {
			// Earlier new executors from the same batch count as predecessors for later ones,
			// because the inner loops scan every j < i.
			subIns = mInstructionPool.get(i);

			GLAtomInstruction insFL = subIns.getInstruct();

			AttrData.ForwardLogic fl = insFL.getForwardlogic();
			// CANCLE_ALL_FORWARD cancels every predecessor here, then still goes through the
			// category loop. That loop cancels same-category predecessors again and never starts
			// this executor, so it starts only when no predecessor shares its category.
			if (insFL.getForwardlogic() == AttrData.ForwardLogic.CANCLE_ALL_FORWARD) {
				for (int j = 0; j < i; ++j) {
					mInstructionPool.get(j).cancel(mTarget);
				}
			}

			if (insFL.getForwardlogic() == AttrData.ForwardLogic.WAIT_ALL_FORWARD) { // 等待之前所有的指令
				// The continue skips the category checks, so such an executor is started only by
				// the head-of-pool check above.
				subIns.waitting();
				continue;
			}

			boolean containSameCategory = false;
			// 其他执行逻辑，判断之前的同类别指令是否需要取消（根据之前指令的后退逻辑和当前指令的前进逻辑），
			for (int j = 0; j < i; ++j) {
				BaseInsExecutorObject subPreIns = mInstructionPool.get(j);
				GLAtomInstruction outSideLogic = subPreIns.getInstruct();
				if (outSideLogic.getCategory() != insFL.getCategory()) {
					continue;
				}
				containSameCategory = true;

				BackwardLogic bl = outSideLogic.getBacklogic();

				// Under CANCLE_FORWARD, a cancellable predecessor is cancelled and the new
				// executor started, a non-cancellable one makes it wait, and a CANCLE_BACKWARD one
				// cancels it. Each same-category predecessor triggers its own call on the new
				// executor, in pool order.
				if (fl == ForwardLogic.CANCLE_FORWARD) {
					if (BackwardLogic.CAN_BE_CANCLED == bl) {
						subPreIns.cancel(mTarget);
						subIns.toPerform();
						continue;
					}

					if (BackwardLogic.CANNOT_BE_CANCLED == bl) {
						subIns.waitting();
						continue;
					}

					if (BackwardLogic.CANCLE_BACKWARD == bl) {
						subIns.cancel(mTarget);
						continue;
					}
					continue;
				}

				// WAIT_FORWARD waits behind a cancellable or non-cancellable predecessor and is
				// cancelled by a CANCLE_BACKWARD one.
				if (fl == ForwardLogic.WAIT_FORWARD) {
					if (BackwardLogic.CAN_BE_CANCLED == bl || BackwardLogic.CANNOT_BE_CANCLED == bl) {
						subIns.waitting();
						continue;
					}

					if (BackwardLogic.CANCLE_BACKWARD == bl) {
						subIns.cancel(mTarget);
						continue;
					}
				}

				// CACLE_SELF cancels the new executor whenever a same-category predecessor has any
				// of the three backward logics.
				if (fl == ForwardLogic.CACLE_SELF) {
					if (BackwardLogic.CANCLE_BACKWARD == bl || BackwardLogic.CANNOT_BE_CANCLED == bl
							|| BackwardLogic.CAN_BE_CANCLED == bl) {
						subIns.cancel(mTarget);
						continue;
					}
				}

				if (fl == ForwardLogic.CANCLE_ALL_FORWARD) {
					if (BackwardLogic.CANCLE_BACKWARD == bl || BackwardLogic.CANNOT_BE_CANCLED == bl
							|| BackwardLogic.CAN_BE_CANCLED == bl) {
						subPreIns.cancel(mTarget);
					}

					continue;
				}

				// FORCE_CANCLE_FORWARD cancels the predecessor whatever its backward logic and
				// then starts the new executor.
				if (fl == ForwardLogic.FORCE_CANCLE_FORWARD) {
					if (BackwardLogic.CANCLE_BACKWARD == bl || BackwardLogic.CANNOT_BE_CANCLED == bl
							|| BackwardLogic.CAN_BE_CANCLED == bl) {
						subPreIns.cancel(mTarget);
						subIns.toPerform();
						continue;
					}

					continue;
				}
			}

			// Every new executor that is not WAIT_ALL_FORWARD and has no same-category predecessor
			// is started here.
			if (!containSameCategory) {
				subIns.toPerform();
			}
		}
	}

	/**
	 * 删除已经执行完毕或已取消的指令
	 */
	protected void deleteInstruct() {
		// Removal goes through the iterator so the list is not modified under a for-each. DONE
		// executors get no final sendInstruct here, because operateInstructionPool calls
		// sendInstruct just before this.
		if (mInstructionPool.size() == 0) {
			return;
		}

		for (Iterator<BaseInsExecutorObject> iterator = mInstructionPool.iterator(); iterator.hasNext();) {

			BaseInsExecutorObject instruction = iterator.next();

			InstructRunningStatus status = instruction.getStatus();
			if (InstructRunningStatus.CANCELLED == status || InstructRunningStatus.DONE == status) {
				iterator.remove();
			}
		}
	}

	public IInstructExecutorCreated getInstructCreateCallback() {
		return mInstructCreateCallback;
	}

	/**
	 * Returns a copy and clears the list, so each collected instruction is handed out only once.
	 * Returns null rather than an empty list when nothing was collected.
	 */
	public List<GLAtomInstruction> getSentInstruction() {
		if(mSentInstruct.size() > 0){
			List<GLAtomInstruction> temp = new ArrayList<GLAtomInstruction>(mSentInstruct);
			mSentInstruct.clear();
			return temp;
		}else{
			return null;
		}
	}

	/**
	 * Every executor gets destroy(mTarget), and only those that then report DONE or CANCELLED
	 * leave the pool. After that, the callback, mTarget and mBean are released and nulled, so any
	 * later pass would hand executors a null target.
	 */
	public void onDestroyInGL() {
		// 执行和等待的执行器校验
		for (Iterator<BaseInsExecutorObject> iterator = mInstructionPool.iterator(); iterator.hasNext();) {
			BaseInsExecutorObject obj = iterator.next();
			obj.destroy(mTarget);
			InstructRunningStatus status = obj.getStatus();
			if (InstructRunningStatus.CANCELLED == status || InstructRunningStatus.DONE == status) {
				iterator.remove();
			}
		}


		if(mInstructCreateCallback != null){
			mInstructCreateCallback.onDestroy();
		}
		mInstructCreateCallback = null;

		//释放目标对象
		if(mTarget != null){
			mTarget.setmContainer(null);
			if(mTarget instanceof BaseObject){
				((BaseObject)mTarget).release();
			}
		}

		if(mBean != null){
			mBean.destroy();
			if(mBean instanceof ObjectBean){
				((ObjectBean)mBean).setSceneBean(null);
			}
		}

		mBean = null;
		mTarget = null;
	}

	/**
	 * Each executor is paused against the target, and any that end up DONE or CANCELLED are
	 * dropped from the pool.
	 */
	public void onPauseInGL(boolean fullPause) {
		// 执行和等待的执行器校验
		for (Iterator<BaseInsExecutorObject> iterator = mInstructionPool.iterator(); iterator.hasNext();) {
			BaseInsExecutorObject obj = iterator.next();
			obj.pause(mTarget);
			InstructRunningStatus status = obj.getStatus();
			if (InstructRunningStatus.CANCELLED == status || InstructRunningStatus.DONE == status) {
				iterator.remove();
			}
		}
	}

	/**
	 * Nothing is removed here. An executor that finishes after resuming is dropped on the next
	 * operateInstructionPool pass.
	 */
	public void onResumeInGL(boolean fulPause) {
		// 恢复所有执行器
		for (BaseInsExecutorObject obj : mInstructionPool) {
			obj.resume(mTarget);
		}
	}

	@Override
	public void onTouchEvent() {
	}

	/**
	 * 指令执行池化处理逻辑 1, 调整执行池中的指令 2, 执行调整后逻辑池里面的内容
	 */
	public void operateInstructionPool() {
		// 增加和移除
		addRemoveInstruct();

		// 执行调整后逻辑池里面的内容
		performInstruct();

		// 发送生成的指令
		sendInstruct();

		// Runs after sendInstruct so executors that finished during performInstruct have already
		// handed out their spawned instructions. performIdleInstruct then sees only live
		// executors, so an empty pool really means nothing else is queued.
		deleteInstruct();

		//填充怠速指令
		performIdleInstruct();
	}

	/**
	 * 指令执行池没有指令且不在退出中时，输入怠速指令；执行池中有其他指令时，移除怠速指令
	 */
	protected void performIdleInstruct() {
		// An empty idle set means the constructor found no IDEL_INSTRUCT_SET, so there is nothing
		// to inject or purge.
		if (mIdleInstructSet.size() == 0) {
			return;
		}

		// If any executor's instruction ID is not an idle ID, every idle executor is cancelled and
		// removed. A pool that holds only idle executors is left running.
		if (mInstructionPool.size() != 0 || mIsQuiting) {
			for (BaseInsExecutorObject instruct : mInstructionPool) {
				if (mIdelInstructIDs.contains(instruct.getInstruct().getInstructID())) {
					continue;
				} else {
					/*
					 * 如果在执行池中存在其他指令 并且 在执行怠速指令的情况下，立马停止所
					 * 有正在执行的对应的怠速指令
					 */
					for (Iterator<BaseInsExecutorObject> iterator = mInstructionPool.iterator(); iterator.hasNext();) {
						BaseInsExecutorObject tmp = iterator.next();
						if (mIdelInstructIDs.contains(tmp.getInstruct().getInstructID())) {
							tmp.cancel(mTarget);
							iterator.remove();
						}
					}

					// The outer for-each must stop right after the inner iterator removed entries,
					// or the outer iterator would throw ConcurrentModificationException.
					break;
				}
			}
		} else {
			// When the pool is empty and not quitting, the whole idle set is queued again, so idle
			// instructions restart each time the pool drains.
			setInstruction(mIdleInstructSet);
		}
	}

	/**
	 * 执行指令
	 */
	protected void performInstruct() {
		if (mInstructionPool.size() == 0) {
			return;
		}

		// WAITING, ADDNEW and other states are skipped, so an executor only runs after
		// addRemoveInstruct or processAllWait has moved it to TOPERFORM.
		for (BaseInsExecutorObject subInstruct : mInstructionPool) {
			if (InstructRunningStatus.TOPERFORM == subInstruct.getStatus()) {
				subInstruct.run(mTarget);
			} else if (InstructRunningStatus.RUNNING == subInstruct.getStatus()) {
				subInstruct.continueRun(mTarget);
			}
		}
	}

	/**
	 * 启动等待的指令：等待的指令组别中没有正在执行或待执行的指令时，启动该组别中的第一条指令
	 */
	protected void processAllWait() {
		// 正在进行或者待执行的指令组别
		Set<InstructionCategory> runningCategory = new HashSet<InstructionCategory>();
		// 等待的指令组别
		Set<InstructionCategory> waittingCategory = new HashSet<InstructionCategory>();
		// WAIT_ALL_FORWARD executors are left out of both sets, because only the head-of-pool
		// check in addRemoveInstruct starts them.
		for (InstructionExecutor ins : mInstructionPool) {
			GLAtomInstruction fl = ins.getInstruct();
			if (fl.getForwardlogic() == ForwardLogic.WAIT_ALL_FORWARD) {
				continue;
			}
			if (ins.getStatus() == InstructRunningStatus.TOPERFORM || ins.getStatus() == InstructRunningStatus.RUNNING) {
				runningCategory.add(fl.getCategory());
			} else if (ins.getStatus() == InstructRunningStatus.WAITING) {
				waittingCategory.add(ins.getInstruct().getCategory());
			}
		}
		// 正在进行和等待的指令组别去重
		waittingCategory.removeAll(runningCategory);
		// For example, if category A is both running and waiting and category B is only waiting,
		// only B remains after removeAll, so only B is woken.
		if (waittingCategory.size() == 0) {
			return;
		}
		for (InstructionExecutor ins : mInstructionPool) {
			GLAtomInstruction fl = ins.getInstruct();
			// The category is removed at its first match, so only the first executor in pool order
			// of each waiting category gets toPerform. For example, of two B executors only the
			// earlier one starts.
			if (fl.getForwardlogic() != ForwardLogic.WAIT_ALL_FORWARD && waittingCategory.contains(fl.getCategory())) {
				waittingCategory.remove(fl.getCategory());
				ins.toPerform();
			}
		}
	}

	/**
	 * Runs only initObject3DParams on the target, not the lights, attribute and animation setup
	 * that the subclass constructors also run.
	 */
	public void resetStatus() {
		initObject3DParams(mTarget);
	}

	/**
	 * 发送指令：收集执行池中各执行器生成的指令放入已发送列表，遇到结束退出指令时清除退出标志
	 */
	protected void sendInstruct() {
		// Each executor's spawn result is first scanned for FINISH_QUIT_INSTRUCT, which clears
		// mIsQuiting. Then every non-null instruction is appended to mSentInstruct in pool order.
		// A null or empty result adds nothing.
		if (mInstructionPool.size() == 0) {
			return;
		}

		for (InstructionExecutor ins : mInstructionPool) {
			List<GLAtomInstruction> instructTemp = ins.spawn();
			if(instructTemp != null && instructTemp.size() > 0){
				for(GLAtomInstruction glAtomInstruction : instructTemp){
					if(glAtomInstruction != null && glAtomInstruction.getCategory() == InstructionCategory.FINISH_QUIT_INSTRUCT){
						mIsQuiting = false;
						break;
					}
				}

				for(GLAtomInstruction glAtomInstruction : instructTemp){
					if(glAtomInstruction != null){
						mSentInstruct.add(glAtomInstruction);	
					}
				}
			}
		}
	}
	
	/**
	 * 发送指令：收集指定执行器生成的指令放入已发送列表，遇到结束退出指令时清除退出标志
	 */
	protected void sendInstruct(InstructionExecutor ins) {
		// Same per-executor handling as sendInstruct(). addRemoveInstruct uses it for a DONE
		// executor just before removing it.
		List<GLAtomInstruction> instructTemp = ins.spawn();
		if(instructTemp != null && instructTemp.size() > 0){
			for(GLAtomInstruction glAtomInstruction : instructTemp){
				if(glAtomInstruction != null && glAtomInstruction.getCategory() == InstructionCategory.FINISH_QUIT_INSTRUCT){
					mIsQuiting = false;
					break;
				}
			}

			for(GLAtomInstruction glAtomInstruction : instructTemp){
				if(glAtomInstruction != null){
					mSentInstruct.add(glAtomInstruction);	
				}
			}
		}
	}

	public void setInstructCreateCallback(IInstructExecutorCreated instructCreatedCallback) {
		this.mInstructCreateCallback = instructCreatedCallback;
	}

	/**
	 * 为每条指令生成指令执行器，初始化后通知创建回调并加入执行池；
	 * 退出指令集设置退出标志，开始指令集清除退出标志
	 */
	public void setInstruction(List<GLAtomInstruction> instructions) {
		// When the factory cannot build an executor, the error is logged and only that instruction
		// is skipped. Quit and start categories set the flag before init. Executors are appended
		// after the callback sees them, so the pool keeps the list's order.
		if (instructions.size() > 0) {
			BaseInsExecutorObject tmp = null;
			for (GLAtomInstruction instruction : instructions) {
				tmp = ObjectInsExecutorFactory.getExecutor(instruction);

				if (tmp == null) {
					ARLog.e("construct executor error, NullException!");
					continue;
				}

				if (InstructionCategory.QUIT_INSTRUCT_SET == instruction.getCategory()) {
					mIsQuiting = true;
				}else if(InstructionCategory.START_INSTRUCTION_SET == instruction.getCategory()){
					mIsQuiting = false;
				}

				// Besides its own instruction, init receives mInstructStore, the constructor's
				// copy of all the bean's instructions.
				tmp.init(instruction, mInstructStore);

				if (mInstructCreateCallback != null) {
					mInstructCreateCallback.onExecutorCreated(tmp);
				}

				mInstructionPool.add(tmp);
			}
		}
	}
}
