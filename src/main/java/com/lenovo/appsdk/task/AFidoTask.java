/*
 * Keeps the details of one FIDO step and converts between status codes. A nested TaskResult
 * carries a ResultType. When it is built from an error string, it also carries the error text,
 * touch coordinates and synced registration tokens parsed from that string. Subclasses copy those
 * details into the task's own fields through setTouchCoordinates and setErrorMessage(TaskResult).
 * Two static mappers translate codes: convertToResultType turns a numeric client error code into a
 * ResultType, and resolveResult turns a TaskResult's ResultType into the coarser Status enum
 * declared at the end.
 */
package com.lenovo.appsdk.task;

import android.annotation.SuppressLint;
import android.util.Log;

import com.lenovo.fido.framework.api.AuthenticatorApi;
import com.lenovo.fido.framework.api.AuthenticatorApi.ResultType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fido基类
 */
public abstract class AFidoTask
{
    /**
     * Log tag used when convertToResultType meets an unknown code.
     */
    private static final String TAG = AFidoTask.class.getSimpleName() + "_fido";

    /**
     * 异步任务线程执行结果对象
     * 
     */
    public static class TaskResult
    {
        /** 识别器状态 */
        private ResultType resultStatus;

        /**
         * Set from the errorDetails key by the three-argument constructor, or directly by
         * setErrorMessage; null otherwise.
         */
        private String mfacErrorMessage;

        /**
         * Every constructor starts both coordinates at -1, and that value stays when no touch
         * position is parsed.
         */
        private int touchXCoordinate;

        private int touchYCoordinate;

        /**
         * Assigned only by the three-argument constructor, so it is null after the other two.
         */
        private List<String> syncedRegTokens;

        /**
         * Boxed and defaulting to false; setisLogin can store null, and getisLogin returns it
         * unchanged.
         */
        private Boolean isLogin = false;

        public Boolean getisLogin()
        {
            return isLogin;
        }

        public void setisLogin(Boolean isLogin)
        {
            this.isLogin = isLogin;
        }

        /**
         * Get result result type.
         * @return 获取结果类型
         */
        public ResultType getResultStatus()
        {
            return resultStatus;
        }

        /**
         * Set result type
         * @param resultStatus 结果类型
         */
        public void setResultStatus(ResultType resultStatus)
        {
            this.resultStatus = resultStatus;
        }

        public String getMfacErrorMessage()
        {
            return this.mfacErrorMessage;
        }

        public int getTouchXCoordinate()
        {
            return this.touchXCoordinate;
        }

        public int getTouchYCoordinate()
        {
            return this.touchYCoordinate;
        }

        public List<String> getSyncedRegTokens()
        {
            return syncedRegTokens;
        }

        public void setErrorMessage(String errorMessage)
        {
            this.mfacErrorMessage = errorMessage;
        }

        /**
         * @param resultStatus
         */
        public TaskResult(ResultType resultStatus)
        {
            this.resultStatus = resultStatus;
            this.touchXCoordinate = -1;
            this.touchYCoordinate = -1;
        }

        /**
         * Same as the one-argument form, but also records isLogin.
         */
        public TaskResult(ResultType resultStatus, boolean isLogin)
        {
            this.resultStatus = resultStatus;
            this.touchXCoordinate = -1;
            this.touchYCoordinate = -1;
            this.isLogin = isLogin;
        }

        /**
         * Parses errorMsg as JSON. For example, errorDetails timeout plus coordinates text
         * {"touchX":10,"touchY":20} give message timeout, X 10 and Y 20. A missing key leaves its
         * field as it was.
         */
        public TaskResult(ResultType resultStatus, String errorMsg,
                List<String> syncedRegTokens)
        {
            this.resultStatus = resultStatus;
            this.touchXCoordinate = -1;
            this.touchYCoordinate = -1;
            this.syncedRegTokens = syncedRegTokens;
            // A null errorMsg skips parsing, so the message stays null and both coordinates stay
            // -1.
            if (errorMsg != null)
            {
                // Any JSONException, from malformed text or a non-integer touch value, is
                // swallowed. Fields set before the failure keep their values, so errorDetails is
                // kept even when the coordinates text is bad.
                try
                {
                    JSONObject json = new JSONObject(errorMsg);
                    if (json.has("errorDetails"))
                    {
                        this.mfacErrorMessage = json.getString("errorDetails");
                    }
                    if (json.has("coordinates"))
                    {
                        // The coordinates value is read as a string and then parsed a second time
                        // as its own JSON object.
                        JSONObject cJson = new JSONObject(
                                json.getString("coordinates"));
                        if (cJson.has("touchX"))
                        {
                            this.touchXCoordinate = cJson.getInt("touchX");

                        }
                        if (cJson.has("touchY"))
                        {
                            this.touchYCoordinate = cJson.getInt("touchY");
                        }
                    }
                }
                catch (JSONException e)
                {
                }
            }

        }

    }

    /**
     * Task-level copies of TaskResult details; errorMessage stays null until one of the setters
     * runs.
     */
    private String errorMessage = null;

    /**
     * Unlike in TaskResult, these start at 0, not -1, until setTouchCoordinates copies them.
     */
    private int touchXCoordinate;

    private int touchYCoordinate;

    private List<String> syncedRegTokens;

    public void setMfacResponse(String mfacResponse)
    {
        this.mfacResponse = mfacResponse;
    }

    public String getMfacResponse()
    {
        return mfacResponse;
    }

    /**
     * mfasResponse has no setter here; it is filled only by code that can reach the protected
     * field.
     */
    public String getMfasResponse()
    {
        return mfasResponse;
    }

    /**
     * miniFido 响应
     */
    protected String mfacResponse;

    protected String mfasResponse;

    /**
     * Get error details.
     * @return String
     */
    public final String getErrorMessage()
    {
        return errorMessage;
    }

    public final int getTouchXCoordinate()
    {
        return touchXCoordinate;
    }

    public final int getTouchYCoordinate()
    {
        return touchYCoordinate;
    }

    public final List<String> getSyncedRegTokens()
    {
        return syncedRegTokens;
    }

    /**
     * Resolve the result
     * @param taskResult result of TaskResult
     * @return Status enum
     */
    public static final Status resolveResult(TaskResult taskResult)
    {
        // Locks on the class object, so calls from different threads run one at a time. A null
        // taskResult, or a null status inside it, makes this throw NullPointerException.
        synchronized (AFidoTask.class)
        {
            ResultType resultStatus = taskResult.getResultStatus();

            // Each ResultType that has a same-named Status maps onto it. FAILURE,
            // INSECURE_TRANSPORT and any other value become FAILED.
            switch (resultStatus)
            {
            // Finger Matched
                case SUCCESS:
                {
                    return Status.SUCCESS;
                }
                
                case CANCELED:
                {
                    return Status.CANCELED;
                }
                case NO_MATCH:
                {
                    return Status.NO_MATCH;
                }
                case INCORRECT_ORIGIN:
                {
                    return Status.INCORRECT_ORIGIN;
                }
                case NOT_INSTALLED:
                {
                    return Status.NOT_INSTALLED;
                }
                case NOT_COMPATIBLE:
                {
                    return Status.NOT_COMPATIBLE;
                }
                case APP_NOT_FOUND:
                {
                    return Status.APP_NOT_FOUND;
                }
                case UPDATE:
                {
                    return Status.UPDATE;
                }
                case TSI_ERROR:
                {
                    return Status.TSI_ERROR;
                }
                case WAIT_USER_ACTION:
                {
                    return Status.WAIT_USER_ACTION;
                }
                case PROTOCOL_ERROR:
                {
                    return Status.PROTOCOL_ERROR;
                }
                // All other errors go FAILED
                default:
                {
                    return Status.FAILED;
                }

            }
        }
    }

    /**
     * Copies both coordinates and the token list reference from result; the list itself is shared,
     * not copied.
     */
    protected final void setTouchCoordinates(TaskResult result)
    {
        this.touchXCoordinate = result.getTouchXCoordinate();
        this.touchYCoordinate = result.getTouchYCoordinate();
        this.syncedRegTokens = result.getSyncedRegTokens();
    }

    /**
     * Set the error message from the task result
     * @param taskResult result of TaskResult
     */
    @SuppressLint("DefaultLocale")
	protected final void setErrorMessage(TaskResult taskResult)
    {

        // Only a FAILURE status with a non-null detail message changes errorMessage. Any other
        // status, or a null message, leaves the previous value in place.
        ResultType resultStatus = taskResult.getResultStatus();
        switch (resultStatus)
        {
        
            case FAILURE:
                if (taskResult.getMfacErrorMessage() != null)
                {
                    errorMessage = taskResult.getMfacErrorMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * @param errorMessage
     */
    public void setErrorMessage(String errorMessage)
    {
        // Sets the message directly whatever the status is, and accepts null.
        this.errorMessage = errorMessage;
    }

    /**
     * 状态码转化
     * @param errorCode
     * @return
     */
    public static ResultType convertToResultType(short errorCode)
    {

        // This FAILURE start value is overwritten by every branch below, including the default.
        ResultType resultType = AuthenticatorApi.ResultType.FAILURE;

        // Codes 0 to 7 and 255 have fixed mappings; for example, 3 gives CANCELED and 255 gives
        // FAILURE. Any other code, such as 8 or a negative value, is logged and becomes
        // PROTOCOL_ERROR.
        switch (errorCode)
        {
            case 0:
                resultType = AuthenticatorApi.ResultType.SUCCESS; // Success
                break;
            case 1:
                resultType = AuthenticatorApi.ResultType.WAIT_USER_ACTION;
                break;
            case 2:
                resultType = AuthenticatorApi.ResultType.INSECURE_TRANSPORT;
                break;
            case 3:
                resultType = AuthenticatorApi.ResultType.CANCELED; // User Cancelled
                break;
            case 4:
                resultType = AuthenticatorApi.ResultType.NOT_COMPATIBLE;
                break;
            case 5:
                resultType = AuthenticatorApi.ResultType.NO_MATCH;
                break;
            case 6:
                resultType = AuthenticatorApi.ResultType.PROTOCOL_ERROR;
                break;
            case 7:
                resultType = AuthenticatorApi.ResultType.APP_NOT_FOUND;
                break;
            case 255:
                resultType = AuthenticatorApi.ResultType.FAILURE;
                break;
            default:
                Log.e(TAG, "Unexpected error code (" + errorCode + ") received from the client");
                resultType = AuthenticatorApi.ResultType.PROTOCOL_ERROR;
                break;
        }

        return resultType;
    }

    /**
     * FidoStatus对象状态
     */
    public enum Status
    {
                /**
                 * 操作成功.
                 */
                SUCCESS,

    
                /**
                 * 操作失败.
                 */
                FAILED,

                /**
                 * 指纹采集过程中用户取消
                 */
                CANCELED,
                /**
                 * update 检测到高版本.
                 */
                UPDATE,

                /**
                 * NETWORK_TIMEOUT for no network.
                 */
                NETWORK_TIMEOUT,

                /**
                 * 指纹无法识别
                 */
                NO_MATCH,
                /**
                 * INCORRECT_ORIGIN, NOT_COMPATIBLE and APP_NOT_FOUND are reached from the
                 * same-named ResultType in resolveResult.
                 */
                INCORRECT_ORIGIN,
                NOT_COMPATIBLE,
                APP_NOT_FOUND,
                TRANSACTION_ERROR,
                TSI_ERROR,
                
                /**
                 * 等待用户操作
                 */
                WAIT_USER_ACTION,
                
                /**
                 * Reached from ResultType.PROTOCOL_ERROR, which convertToResultType also returns
                 * for unknown codes.
                 */
                PROTOCOL_ERROR,
                
                /*信道非安全*/
                INSECURE_TRANSPORT,
                /**
                 * NOT_INSTALLED is reached from ResultType.NOT_INSTALLED in resolveResult.
                 */
                NOT_INSTALLED,
                INSTALLED
        
    }
}
