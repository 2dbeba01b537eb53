/*
 * Process-wide entry point that runs FIDO registration, login, transaction confirmation,
 * deregistration and local-registration checks from a server request string. initFido stores the
 * Context each task method hands to its task; tasks get null until it succeeds. Each task method
 * follows one path: reject a blank request, run the task, turn its FidoOut into a TaskResult,
 * resolve that to a Status, map it to an AppSDKFIDOStatus with StatusChanges, and write status and
 * response into fidoReInfo. Every method returns that same shared object, so a later call
 * overwrites what an earlier caller holds.
 */
package com.lenovo.appsdk;

import static com.lenovo.appsdk.task.AFidoTask.resolveResult;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.lenovo.appsdk.task.AFidoTask.Status;
import com.lenovo.appsdk.task.AFidoTask.TaskResult;
import com.lenovo.appsdk.task.CheckPolicyTask;
import com.lenovo.appsdk.task.DeregisterTokenTask;
import com.lenovo.appsdk.task.FidoLoginExTask;
import com.lenovo.appsdk.task.RegisterAuthenticatorTask;
import com.lenovo.appsdk.util.AppSDKFIDOStatus;
import com.lenovo.appsdk.util.Compatibility;
import com.lenovo.appsdk.util.FidoUtil;
import com.lenovo.appsdk.util.FingerprintUtil;
import com.lenovo.appsdk.util.StatusChanges;
import com.lenovo.appsdk.util.StatusChanges.FIDOBusiness;
import com.lenovo.fido.framework.api.AuthenticatorApi.ResultType;

import java.util.List;

/**
 * FidoSDK外部接口
 *
 */
public class FidoAppSDK {

    /** FidoappSDK 实例**/
    private static FidoAppSDK fidoAppSDK;

    /** 调用 FIDO application 的 Context **/
    public Context              mContext;

    /** log TAG **/
    private final String              aTAG = FidoAppSDK.class.getSimpleName() + "_fido";

    /** 提供给调用FIDO 单点的返回结果 **/
    public final FIDOReInfo           fidoReInfo = new FIDOReInfo();

    /**
     * 私有构造方法,防止外部直接new
     */
    private FidoAppSDK() {
        // 初始化返回信息状态
        fidoReInfo.setStatusMap(StatusChanges.processProp());
    }

    /**
     * getInstance: 静态工厂方法，用于获取 FidoAppSDK 的实例
     *
     * @return FidoAppSDK
     */
    public static synchronized FidoAppSDK getInstance() {
        // Synchronized, so concurrent first calls create one instance; its constructor loads the
        // StatusChanges message map into fidoReInfo.
        if (fidoAppSDK == null) {
            // 如果实例为空，则实例化一个fidoAppSDK
            fidoAppSDK = new FidoAppSDK();
        }
        return fidoAppSDK;
    }

    /**
     * initFido: 初始化FIDO初始化数据
     *
     * @param context 上下文
     * @return FIDOReInfo
     */
    public FIDOReInfo initFido(Context context) {
        // A null context leaves mContext as it was, so any earlier context stays in use.
        if (context == null) {
            fidoReInfo.setReInfo(AppSDKFIDOStatus.NOT_PARAMERROR, "");
            return fidoReInfo;
        }

        mContext = context;
        fidoReInfo.setReInfo(AppSDKFIDOStatus.SUCCESS, "");
        return fidoReInfo;
    }

    /**
     * checkMfacInstall: 检测 MFAC 是否安装
     *
     * @param context 上下文
     * @return fidoReInfo FIDOReInfo
     */
    public FIDOReInfo checkMfacInstall(Context context) {
        // Uses the context passed here, not mContext, so it works before initFido.
        if (context == null) {
            fidoReInfo.setReInfo(AppSDKFIDOStatus.NOT_PARAMERROR, "");
        } else {
            AppSDKFIDOStatus result = AppSDKFIDOStatus.FAILED;

            PackageManager pManager = context.getPackageManager();

            Intent clienyIntent = new Intent();
            Intent asmIntent = new Intent();

            // 检测 Application 是否存在
            clienyIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
            clienyIntent.setType("application/fido.uaf_client+json");
            // 存放符合 org.fidoalliance.intent.FIDO_OPERATION / application/fido.uaf_client+json 要求的 Activity
            List<ResolveInfo> clientActivities = pManager.queryIntentActivities(clienyIntent, 64);

            asmIntent.setAction("org.fidoalliance.intent.FIDO_OPERATION");
            asmIntent.setType("application/fido.uaf_asm+json");
            // 存放符合 org.fidoalliance.intent.FIDO_OPERATION / application/fido.uaf_asm+json 要求的 Activity
            List<ResolveInfo> asmActivities = pManager.queryIntentActivities(asmIntent, 164);

            // INSTALLED needs at least one activity for both the ASM and client types; ASM is
            // checked first, so with neither present only the ASM message is logged.
            if (asmActivities != null && asmActivities.size() > 0) {
                if (clientActivities != null && clientActivities.size() > 0) {
                    result = AppSDKFIDOStatus.INSTALLED;
                } else {
                    result = AppSDKFIDOStatus.NOT_INSTALLED;
                    Log.e(aTAG, "checkMfacInstall error , not install client");
                }
            } else {
                result = AppSDKFIDOStatus.NOT_INSTALLED;
                Log.e(aTAG, "checkMfacInstall error , not install asm");
            }
            // When Compatibility.isLocalWhitePaper() is true, an INSTALLED result is also checked
            // with FidoUtil.verifyAuth on this app's facet id and package name, and becomes
            // NOT_INSTALLED if that fails.
            if (Compatibility.isLocalWhitePaper()) {
                if (result == AppSDKFIDOStatus.INSTALLED) {
                    if (!FidoUtil.verifyAuth(FidoUtil.getFacetId(context),
                            FidoUtil.getPackageName(context))) {
                        result = AppSDKFIDOStatus.NOT_INSTALLED;
                    }
                }
            }
            // Every non-INSTALLED outcome is logged again with its status, besides the specific
            // messages above.
            if (result != AppSDKFIDOStatus.INSTALLED) {
                Log.e(aTAG, "***checkMfacInstall error , result:" + result + "***");
            }
            // The response is always empty here; only the status carries the outcome.
            fidoReInfo.setReInfo(result, "");
        }
        return fidoReInfo;
    }

    /**
     * registerAuthenticator: 注册认证器
     *
     * @param mfasresopnse 服务器下发的注册请求
     * @return FIDOReInfo
     */
    public FIDOReInfo registerAuthenticator(String mfasresopnse) {
        TaskResult taskResult = new TaskResult(ResultType.FAILURE);
        // Null, empty or whitespace-only requests end at once with MFAS_RESPONSE_IS_NULL and an
        // empty response, without running a task.
        if (mfasresopnse == null || mfasresopnse.trim().length() == 0) {
            fidoReInfo.setReInfo(AppSDKFIDOStatus.MFAS_RESPONSE_IS_NULL, "");
        } else {
            AppSDKFIDOStatus result = AppSDKFIDOStatus.REG_FAILED;

            RegisterAuthenticatorTask mLoginEx = new RegisterAuthenticatorTask();
            // The task receives mContext as stored by initFido.
            FidoOut out = mLoginEx.execute(mContext, mfasresopnse);

            // This result carries the task's status, response parameters and synced tokens; it
            // becomes a bare SUCCESS only when that status is SUCCESS and out.fidoResponse is
            // non-null. A SUCCESS status with a null response keeps this result, so the outcome
            // then rests on resolveResult.
            taskResult = new TaskResult(out.fidoStatus, out.responseParams, out.syncedRegTokens);
            if (taskResult.getResultStatus() != ResultType.SUCCESS) {
                Log.e(aTAG, "MFAC returned error.");
            } else {
                if (out.fidoResponse == null) {
                    Log.e(aTAG, "MFAC response message is null.");
                } else {
                    taskResult = new TaskResult(ResultType.SUCCESS);
                }
            }

            // Only a resolved Status.SUCCESS passes out.fidoResponse back; any other status yields
            // an empty string, so callers must read the status before the response.
            Status fidoresult = resolveResult(taskResult);
            // 成功则返回 response数据,失败 FIDO返回为空
            String fidoResponse = Status.SUCCESS == fidoresult ? out.fidoResponse : "";
            // Mapped with REG codes; anything but REG_SUCCESS is logged together with the request.
            result = StatusChanges.statusChange(FIDOBusiness.REG, fidoresult);
            if (result != AppSDKFIDOStatus.REG_SUCCESS) {
                Log.e(aTAG, "registerAuthenticator error , result:" + result + ", mfasResponse" + mfasresopnse);
            }

            fidoReInfo.setReInfo(result, fidoResponse);
        }

        return fidoReInfo;
    }

    /**
     * loginByFido: FIDO 登录验证方法
     *
     * @param mfasresopnse 服务器下发的验证请求
     * @return FIDOReInfo
     */
    public FIDOReInfo loginByFido(String mfasresopnse) {
        TaskResult taskResult = new TaskResult(ResultType.FAILURE);
        // Same flow as registerAuthenticator, but with FidoLoginExTask and AUTH status codes.
        if (mfasresopnse == null || mfasresopnse.trim().length() == 0) {
            fidoReInfo.setReInfo(AppSDKFIDOStatus.MFAS_RESPONSE_IS_NULL, "");
        } else {
            AppSDKFIDOStatus result = AppSDKFIDOStatus.AUTH_FAILED;

            FidoLoginExTask mLoginEx = new FidoLoginExTask();
            FidoOut out = mLoginEx.execute(mContext, mfasresopnse);

            taskResult = new TaskResult(out.fidoStatus, out.responseParams, out.syncedRegTokens);
            if (taskResult.getResultStatus() != ResultType.SUCCESS) {
                Log.e(aTAG, "MFAC returned error.");
            } else {
                if (out.fidoResponse == null) {
                    Log.e(aTAG, "MFAC response message is null.");
                } else {
                    taskResult = new TaskResult(ResultType.SUCCESS);
                }
            }
            Status fidoresult = resolveResult(taskResult);
            // 成功则返回 response数据,失败 FIDO返回为空
            String fidoResponse = Status.SUCCESS == fidoresult ? out.fidoResponse : "";
            result = StatusChanges.statusChange(FIDOBusiness.AUTH, fidoresult);
            if (result != AppSDKFIDOStatus.AUTH_SUCCESS) {
                Log.e(aTAG, "loginByFido error , result:" + result + ", mfasResponse" + mfasresopnse);
            }

            fidoReInfo.setReInfo(result, fidoResponse);

        }

        return fidoReInfo;
    }

    /**
     * deregisterAuthenticator: 注销/反注册 FIDO key
     *
     * @param mfasresopnse 服务器下发的注销请求
     * @return FIDOReInfo
     */
    public FIDOReInfo deregisterAuthenticator(String mfasresopnse) {
        TaskResult taskResult = new TaskResult(ResultType.FAILURE);
        if (mfasresopnse == null || mfasresopnse.trim().length() == 0) {
            fidoReInfo.setReInfo(AppSDKFIDOStatus.MFAS_RESPONSE_IS_NULL, "");
        } else {
            AppSDKFIDOStatus result = AppSDKFIDOStatus.DEREG_FAILED;
            DeregisterTokenTask mLoginEx = new DeregisterTokenTask();
            FidoOut out = mLoginEx.execute(mContext, mfasresopnse);
            // A null task output is handled here alone: setStatus records DEREG_FAILED and leaves
            // mfacResponse as the previous call set it.
            if (out == null) {
                fidoReInfo.setStatus(result);
                return fidoReInfo;
            }

            taskResult = new TaskResult(out.fidoStatus, out.responseParams, out.syncedRegTokens);
            if (taskResult.getResultStatus() != ResultType.SUCCESS) {
                Log.e(aTAG, "MFAC returned error.");
            } else {
                if (out.fidoResponse == null) {
                    Log.e(aTAG, "MFAC response message is null.");
                } else {
                    taskResult = new TaskResult(ResultType.SUCCESS);
                }
            }
            Status fidoresult = resolveResult(taskResult);
            // 成功则返回 response数据,失败 FIDO返回为空
            String fidoResponse = Status.SUCCESS == fidoresult ? out.fidoResponse : "";
            result = StatusChanges.statusChange(FIDOBusiness.DEREG, fidoresult);
            if (result != AppSDKFIDOStatus.DEREG_SUCCESS) {
                Log.e(aTAG, "deregisterAuthenticator error , result:" + result + ", mfasResponse" + mfasresopnse);
            }
            fidoReInfo.setReInfo(result, fidoResponse);
        }
        return fidoReInfo;
    }

    /**
     * checkLocalReg: 检查本地 FIDO KEY 注册状态
     *
     * @param mfasresopnse 服务器下发的请求
     * @return FIDOReInfo
     */
    public FIDOReInfo checkLocalReg(String mfasresopnse) {
        TaskResult taskResult = new TaskResult(ResultType.FAILURE);
        if (mfasresopnse == null || mfasresopnse.trim().length() == 0) {
            fidoReInfo.setReInfo(AppSDKFIDOStatus.MFAS_RESPONSE_IS_NULL, "");
        } else {
            AppSDKFIDOStatus result = AppSDKFIDOStatus.CHECK_FAILED;

            // CheckPolicyTask runs through the same flow as the other task methods.
            CheckPolicyTask mLoginEx = new CheckPolicyTask();
            FidoOut out = mLoginEx.execute(mContext, mfasresopnse);

            taskResult = new TaskResult(out.fidoStatus, out.responseParams, out.syncedRegTokens);
            if (taskResult.getResultStatus() != ResultType.SUCCESS) {
                Log.e(aTAG, "MFAC returned error.");
            } else {
                if (out.fidoResponse == null) {
                    Log.e(aTAG, "MFAC response message is null.");
                } else {
                    taskResult = new TaskResult(ResultType.SUCCESS);
                }
            }

            Status fidoresult = resolveResult(taskResult);

            // 成功则返回 response数据,失败 FIDO返回为空
            String fidoResponse = Status.SUCCESS == fidoresult ? out.fidoResponse : "";
            // Mapped with AUTH codes, then narrowed: AUTH_SUCCESS becomes CHECK_SUCCESS and every
            // other status CHECK_FAILED.
            AppSDKFIDOStatus authResult = StatusChanges.statusChange(FIDOBusiness.AUTH, fidoresult);
            if (authResult == AppSDKFIDOStatus.AUTH_SUCCESS) {
                result = AppSDKFIDOStatus.CHECK_SUCCESS;
            } else {
                result = AppSDKFIDOStatus.CHECK_FAILED;
            }
            if (result != AppSDKFIDOStatus.CHECK_SUCCESS) {
                Log.e(aTAG, "checkLocalReg error , result:" + result + ", mfasResponse" + mfasresopnse);
            }
            fidoReInfo.setReInfo(result, fidoResponse);
        }

        return fidoReInfo;
    }


    /**
     * transConfirmationByFido: FIDO 交易验证
     *
     * @param mfasresopnse 服务器下发的交易验证请求
     * @return FIDOReInfo
     */
    public FIDOReInfo transConfirmationByFido(String mfasresopnse) {
        TaskResult taskResult = new TaskResult(ResultType.FAILURE);
        if (mfasresopnse == null || mfasresopnse.trim().length() == 0) {
            fidoReInfo.setReInfo(AppSDKFIDOStatus.MFAS_RESPONSE_IS_NULL, "");
        } else {
            AppSDKFIDOStatus result = AppSDKFIDOStatus.AUTH_FAILED;

            // Runs the same FidoLoginExTask as loginByFido and maps with AUTH codes, so the two
            // differ only in their log text.
            FidoLoginExTask mLoginEx = new FidoLoginExTask();
            FidoOut out = mLoginEx.execute(mContext, mfasresopnse);

            taskResult = new TaskResult(out.fidoStatus, out.responseParams, out.syncedRegTokens);
            if (taskResult.getResultStatus() != ResultType.SUCCESS) {
                Log.e(aTAG, "MFAC returned error.");
            } else {
                if (out.fidoResponse == null) {
                    Log.e(aTAG, "MFAC response message is null.");
                } else {
                    taskResult = new TaskResult(ResultType.SUCCESS);
                }
            }
            Status fidoresult = resolveResult(taskResult);
            // 成功则返回 response数据,失败 FIDO返回为空
            String fidoResponse = Status.SUCCESS == fidoresult ? out.fidoResponse : "";
            result = StatusChanges.statusChange(FIDOBusiness.AUTH, fidoresult);
            if (result != AppSDKFIDOStatus.AUTH_SUCCESS) {
                Log.e(aTAG, "transConfirmationByFido error , result:" + result + ", mfasResponse" + mfasresopnse);
            }
            fidoReInfo.setReInfo(result, fidoResponse);
        }

        return fidoReInfo;
    }

    /**
     * 是否注册过指纹
     *
     * @param context 上下文
     * @return FingerprintUtil 返回的指纹状态
     */
    public int hasEnrolledFingerprints(Context context) {
        // Returns FingerprintUtil's code unchanged; fidoReInfo is not touched.
        int result = FingerprintUtil.findHasEnrolledFingerprints(context);
        return result;
    }
}
