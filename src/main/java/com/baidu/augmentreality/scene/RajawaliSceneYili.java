/*
 * Sets up a scene's objects by their bean IDs, then drives their visibility from the progress of a
 * rotation animation. initSceneTask walks the scene's object list and container list by shared
 * index. It starts the colour squares and lines hidden and blended, negates one model's geometry
 * buffer, and gives one model an InstructExecutorCreatedImpl. When that model creates an executor
 * for the rotate instruction, the impl attaches a b_2 to the animation once the run starts. Each
 * update then splits the interpolated time into six windows and, per window, shows one bubble
 * popup plus its matching flickering square and line.
 */
package com.baidu.augmentreality.scene;

import com.baidu.augmentreality.bean.ObjectBean;
import com.baidu.augmentreality.bean.SceneBean;
import com.baidu.augmentreality.executor.IInstructExecutorCreated;
import com.baidu.augmentreality.executor.IInstructExecutorRunning;
import com.baidu.augmentreality.executor.InstructionExecutor;
import com.baidu.augmentreality.executor.object.InsExecutorAnimation;
import com.baidu.augmentreality.renderer.GLTrackRenderer;
import com.baidu.augmentreality.widget.GLBaseObject3D;
import com.baidu.augmentreality.widget.ITargetContainer;

import java.lang.ref.WeakReference;
import java.nio.FloatBuffer;
import java.util.List;

import rajawali.a.a_2;
import rajawali.a.b_2;

/**
 * Scene subclass whose only added behaviour is the per-object setup in initSceneTask; everything
 * else is inherited from RajawaliTrackScene.
 */
public class RajawaliSceneYili extends RajawaliTrackScene {

    public RajawaliSceneYili(GLTrackRenderer renderer) {
        super(renderer);
    }
    
    @Override
    public void initSceneTask(SceneBean sceneBean) {
        // The parent setup runs first. The loop below then reads mGLTargetContainers at each index
        // of the object list, so that list must hold a container for every object bean, in the
        // same order, or get(i) throws IndexOutOfBoundsException.
        super.initSceneTask(sceneBean);
        List<ObjectBean> objectBeans = sceneBean.getObjList();
        for (int i = 0; i < objectBeans.size(); i++) {
            ObjectBean objectBean=objectBeans.get(i);
            ITargetContainer iTargetContainer = mGLTargetContainers.get(i);
            // Every target is made double sided before its ID is matched.
            iTargetContainer.getTarget().setDoubleSided(true);
            // Both prefixes cover the flickering colour squares and lines that the rotation
            // listener toggles later, so they start hidden; an ID such as md2_square_color_lengyin
            // matches here and never reaches the md2_lengyin check below.
            if (objectBean.getId().startsWith("md2_linear_color")||objectBean.getId().startsWith("md2_square_color_")) {
                iTargetContainer.getTarget().setVisible(false);
                iTargetContainer.getTarget().setTransparent(true);
                // GL_SRC_COLOR, GL_ONE
                iTargetContainer.getTarget().setBlendFunc(768, 1);
            }else if (objectBean.getId().equalsIgnoreCase("md2_lengyin")) {
                iTargetContainer.getTarget().setDoubleSided(true);
                // Negate every value of the geometry buffer
                FloatBuffer buffer = (FloatBuffer) ((FloatBuffer)
                        iTargetContainer.getTarget().getGeometry().t().c).compact().position(0);
                // compact moves the remaining floats to the start and opens the limit to the
                // capacity, so after position(0) one get fills an array of capacity floats; for a
                // buffer holding 1, -2, 3 the loop yields -1, 2, -3.
                float[] buffers=new float[buffer.capacity()];
                buffer.get(buffers);
                for (int j = 0; j < buffers.length; j++) {
                    buffers[j] = -buffers[j];
                }
                // After the get the position sits at the capacity with no room left, so without
                // rewind the put would throw BufferOverflowException; rewinding makes it overwrite
                // the same floats in place.
                buffer.rewind();
                buffer.put(buffers);
                // The negated buffer is passed back to the geometry together with the same t()
                // object it was read from.
                iTargetContainer.getTarget().getGeometry().a(iTargetContainer.getTarget().getGeometry().t(), buffer, 0);
            }else if (objectBean.getId().equalsIgnoreCase("md2_diqiu")) {
                // The cast assumes this container is a GLBaseObject3D and throws
                // ClassCastException otherwise; the callback receives both whole lists so it can
                // reach every other object, not just this one.
                GLBaseObject3D target = (GLBaseObject3D)iTargetContainer;
                target.setInstructCreateCallback(new InstructExecutorCreatedImpl(objectBeans,mGLTargetContainers));
            }
        }
    }
    
    /**
     * Holds the two scene lists only through weak references, so a registered callback does not by
     * itself keep them alive; once either is collected or cleared, the update handler returns
     * without touching any object.
     */
    private static class InstructExecutorCreatedImpl implements IInstructExecutorCreated {
        final WeakReference<List<ObjectBean>> objectList;
        final WeakReference<List<ITargetContainer>> mGLTargetContainers;
        
        /**
         * Construct
         * 
         * @param objectBeans Object bean list
         * @param GLTargetContainerList Target container list
         */
        public InstructExecutorCreatedImpl(List<ObjectBean> objectBeans, List<ITargetContainer> GLTargetContainerList) {
            objectList = new WeakReference<List<ObjectBean>>(objectBeans);
            mGLTargetContainers = new WeakReference<List<ITargetContainer>>(GLTargetContainerList);
        }

        @Override
        public void onDestroy() {
            // Clearing the references, not the lists, leaves the lists intact for the scene while
            // turning every later animation update into a no-op.
            if (objectList != null) {
                objectList.clear();
            }
            if (mGLTargetContainers != null) {
                mGLTargetContainers.clear();
            }
        }

        @Override
        public void onExecutorCreated(final InstructionExecutor instructionExecutor) {
            // Three filters must all pass before anything is attached: a non-null executor with a
            // non-null instruction ID, an ID equal to instructIDRotate ignoring case, and an
            // executor of type InsExecutorAnimation; any other executor is left untouched.
            if (instructionExecutor == null
                    || instructionExecutor.getInstruct() == null
                    || instructionExecutor.getInstruct().getInstructID() == null) {
                return;
            }
            if (!instructionExecutor.getInstruct().getInstructID().equalsIgnoreCase("instructIDRotate")) {
                return;
            }
            
            if (!(instructionExecutor instanceof InsExecutorAnimation)) {
                return;
            }
            
			InsExecutorAnimation baseAnim = (InsExecutorAnimation)instructionExecutor;

            // A new b_2 is built for each rotate executor; only its update hook does work, and it
            // reads the lists through the weak references on every call.
            final b_2 animListener = new b_2() {
                
                // Seven boundaries split the interpolated time into six open windows, (0, 0.05),
                // (0.05, 0.15), (0.15, 0.30), (0.30, 0.5), (0.5, 0.7) and (0.7, 1.0); window k
                // runs from entry k to entry k+1, and all three setters pick windows by this
                // index.
                private final float[] mInterpolatedTimes={0f,0.05f,0.15f,0.30f,0.5f,0.7f,1.0f};

                @Override
                public void onAnimationStart(a_2 animation) {
                }

                @Override
                public void onAnimationEnd(a_2 animation) {
                }

                @Override
                public void onAnimationRepeat(a_2 animation) {
                }

                @Override
                public void onAnimationUpdate(a_2 animation, float interpolatedTime) {
                    // Both lists are fetched again on each update because the referents can
                    // disappear between frames.
                    List<ObjectBean> objectBeans = objectList.get();
                    List<ITargetContainer> targetContainers = mGLTargetContainers.get();
                    if (objectBeans == null || targetContainers == null) {
                        return;
                    }
                    // Traverse object list: bubble popups, factory sparkles and lines.
                    for (int i = 0; i < objectBeans.size(); i++) {
                        ObjectBean objectBean = objectBeans.get(i);
                        // Containers are looked up by the bean's index, so the two lists must stay
                        // aligned and the container list must be at least as long as the bean
                        // list.
                        ITargetContainer target = targetContainers.get(i);

                        // A null bean or container skips only this index; the remaining indexes
                        // are still processed.
                        if (objectBean == null || target == null) {
                            continue;
                        }
                        // Control the bubble popup visible factors
                        setBubblePopup(objectBean, target, interpolatedTime);

                        // Control visible factors of factory sparkles, mucang, naifen, yenai, suannai, lengyin.
                        setFactorySparkle(objectBean, target, interpolatedTime);

                        // Control visible factors of lines.
                        setLineSparkle(objectBean, target, interpolatedTime);
                    }
                }

                /**
                 * Control the bubble popup visible factors
                 * 
                 * @param objectBean Object bean data
                 * @param target Target container
                 * @param interpolatedTime Interpolated time
                 */
                private void setBubblePopup(ObjectBean objectBean, ITargetContainer target, float interpolatedTime) {
                    rajawali.b_2 targetObj = target.getTarget();
                    if (targetObj == null) {
                        return;
                    }

                    // ID prefix with bubble popup.
                    if (objectBean.getId().startsWith("plane_baixiaodu_talk")) {
                        // The bounds are strict, so at exactly a boundary such as 0.05, or at 0
                        // and 1.0, no branch matches and every popup keeps its current visibility.
                        if (interpolatedTime > mInterpolatedTimes[0] && interpolatedTime < mInterpolatedTimes[1]) {
                            // The diqiu popup owns the first window, which has no matching square
                            // or line.
                            if (objectBean.getId().startsWith("plane_baixiaodu_talk_diqiu")) {
                                targetObj.setVisible(true);
                            } else if (target.getTarget().isVisible()) {
                                // Hiding is guarded by isVisible so setVisible is only called when
                                // the state actually changes.
                                targetObj.setVisible(false);
                            }
                        } else if (interpolatedTime > mInterpolatedTimes[1] && interpolatedTime < mInterpolatedTimes[2]) {
                            if (objectBean.getId().startsWith("plane_baixiaodu_talk_mucang")) {
                                targetObj.setVisible(true);
                            } else if (target.getTarget().isVisible()) {
                                targetObj.setVisible(false);
                            }
                        } else if (interpolatedTime > mInterpolatedTimes[2] && interpolatedTime < mInterpolatedTimes[3]) {
                            if (objectBean.getId().startsWith("plane_baixiaodu_talk_naifen")) {
                                targetObj.setVisible(true);
                            } else if (target.getTarget().isVisible()) {
                                targetObj.setVisible(false);
                            }
                        } else if (interpolatedTime > mInterpolatedTimes[3] && interpolatedTime < mInterpolatedTimes[4]) {
                            if (objectBean.getId().startsWith("plane_baixiaodu_talk_yenai")) {
                                targetObj.setVisible(true);
                            } else if (target.getTarget().isVisible()) {
                                targetObj.setVisible(false);
                            }
                        } else if (interpolatedTime > mInterpolatedTimes[4] && interpolatedTime < mInterpolatedTimes[5]) {
                            if (objectBean.getId().startsWith("plane_baixiaodu_talk_suannai")) {
                                targetObj.setVisible(true);
                            } else if (target.getTarget().isVisible()) {
                                targetObj.setVisible(false);
                            }
                        } else if (interpolatedTime > mInterpolatedTimes[5] && interpolatedTime < mInterpolatedTimes[6]) {
                            if (objectBean.getId().startsWith("plane_baixiaodu_talk_lengyin")) {
                                targetObj.setVisible(true);
                            } else if (target.getTarget().isVisible()) {
                                targetObj.setVisible(false);
                            }
                        }
                    }
                }

                /**
                 * Control the visible factors of factory sparkles, mucang, naifen, yenai, suannai, lengyin.
                 * 
                 * @param objectBean Object bean data
                 * @param target Target container
                 * @param interpolatedTime Interpolated time
                 */
                private void setFactorySparkle(ObjectBean objectBean, ITargetContainer target, float interpolatedTime) {
                    rajawali.b_2 targetObj = target.getTarget();
                    if (targetObj == null) {
                        return;
                    }

                    // ID prefix with factory sparkles: mucang
                    if (objectBean.getId().startsWith("md2_square_color_mucang")) {
                        // random holds the parity of the hundredths of the interpolated time, so
                        // the square flickers as progress advances: at 0.23 the value is 23 and 23
                        // % 2 = 1, showing it; at 0.24 it is 0 and the square is hidden.
                        int random = ((int) (interpolatedTime * 100) % 2);
                        // Visible only inside its own window and on an odd hundredth; anywhere
                        // else the square is hidden, so unlike the popups each square ends hidden
                        // once the time leaves its window.
                        if (interpolatedTime > mInterpolatedTimes[1] && interpolatedTime < mInterpolatedTimes[2] && random == 1) {
                            // setVisible is called only on a change of state, both when showing
                            // and when hiding.
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    } else if (objectBean.getId().startsWith("md2_square_color_naifen")) {
                        // ID prefix with factory sparkles: naifen
                        int random = ((int) (interpolatedTime * 100) % 2);
                        // naifen flickers in (0.15, 0.30), the same window in which its bubble
                        // popup is shown; each square shares its window with the popup of the same
                        // name.
                        if (interpolatedTime > mInterpolatedTimes[2] && interpolatedTime < mInterpolatedTimes[3] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    } else if (objectBean.getId().startsWith("md2_square_color_yenai")) {
                        // ID prefix with factory sparkles: yenai
                        int random = ((int) (interpolatedTime * 100) % 2);
                        // yenai uses (0.30, 0.5).
                        if (interpolatedTime > mInterpolatedTimes[3] && interpolatedTime < mInterpolatedTimes[4] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    } else if (objectBean.getId().startsWith("md2_square_color_suannai")) {
                        // ID prefix with factory sparkles: suannai
                        int random = ((int) (interpolatedTime * 100) % 2);
                        // suannai uses (0.5, 0.7).
                        if (interpolatedTime > mInterpolatedTimes[4] && interpolatedTime < mInterpolatedTimes[5] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    } else if (objectBean.getId().startsWith("md2_square_color_lengyin")) {
                        // ID prefix with factory sparkles: lengyin
                        int random = ((int) (interpolatedTime * 100) % 2);
                        // lengyin uses the last window, (0.7, 1.0).
                        if (interpolatedTime > mInterpolatedTimes[5] && interpolatedTime < mInterpolatedTimes[6] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    }
                }

                /**
                 * Control visible factors of lines.
                 * 
                 * @param objectBean Object bean data
                 * @param target Target container
                 * @param interpolatedTime Interpolated time
                 */
                private void setLineSparkle(ObjectBean objectBean, ITargetContainer target, float interpolatedTime) {
                    rajawali.b_2 targetObj = target.getTarget();
                    if (targetObj == null) {
                        return;
                    }

                    // Lines use the same parity flicker as the squares, but their numbers do not
                    // follow window order: color_2 uses (0.05, 0.15), color_1 (0.15, 0.30),
                    // color_5 (0.30, 0.5), color_4 (0.5, 0.7) and color_3 (0.7, 1.0).
                    if (objectBean.getId().startsWith("md2_linear_color_2")) {
                        // At 0.11 the parity is 1 and 0.11 lies in (0.05, 0.15), so
                        // md2_linear_color_2 is shown while the other lines, outside their
                        // windows, are hidden.
                        int random = ((int) (interpolatedTime * 100) % 2);
                        if (interpolatedTime > mInterpolatedTimes[1] && interpolatedTime < mInterpolatedTimes[2] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    } else if (objectBean.getId().startsWith("md2_linear_color_1")) {
                        int random = ((int) (interpolatedTime * 100) % 2);
                        if (interpolatedTime > mInterpolatedTimes[2] && interpolatedTime < mInterpolatedTimes[3] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    } else if (objectBean.getId().startsWith("md2_linear_color_5")) {
                        int random = ((int) (interpolatedTime * 100) % 2);
                        if (interpolatedTime > mInterpolatedTimes[3] && interpolatedTime < mInterpolatedTimes[4] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    } else if (objectBean.getId().startsWith("md2_linear_color_4")) {
                        int random = ((int) (interpolatedTime * 100) % 2);
                        if (interpolatedTime > mInterpolatedTimes[4] && interpolatedTime < mInterpolatedTimes[5] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    } else if (objectBean.getId().startsWith("md2_linear_color_3")) {
                        int random = ((int) (interpolatedTime * 100) % 2);
                        // An ID matching none of the five line prefixes is never touched by this
                        // method.
                        if (interpolatedTime > mInterpolatedTimes[5] && interpolatedTime < mInterpolatedTimes[6] && random == 1) {
                            if (!targetObj.isVisible()) {
                                targetObj.setVisible(true);
                            }
                        } else if (targetObj.isVisible()) {
                            targetObj.setVisible(false);
                        }
                    }
                }
            };

            // Attach the update listener once the animation has started running.
            baseAnim.setInstructRunningCallback(new IInstructExecutorRunning() {

                @Override
                public void onPreRun(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onPostRun(InstructionExecutor instructionExecutor) {
                    ((InsExecutorAnimation) instructionExecutor).getAnimation().addAnimationListener(animListener);
                }

                // The remaining hooks are empty; only onPostRun attaches the listener.
                @Override
                public void onPrePause(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onPostPause(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onPreCancel(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onPostCancel(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onPreResume(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onPostResume(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onToPerform(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onPreContinueRun(InstructionExecutor instructionExecutor) {

                }

                @Override
                public void onPostContinueRun(InstructionExecutor instructionExecutor) {

                }

            });
        }

    }
    

}
