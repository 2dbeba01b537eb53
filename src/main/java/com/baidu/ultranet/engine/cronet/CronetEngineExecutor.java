/*
 * Runs one request through the Cronet path over the UltraNet bridge, retrying on Cronet request
 * errors and turning other failures into exceptions the caller can tell apart. execute creates a
 * CronetHttpEngine, sends and reads in a loop, and records the retry count in the response's
 * journal. cancel may be called from another thread; it sets a flag and cancels the current
 * engine, which is why both fields are volatile.
 */
package com.baidu.ultranet.engine.cronet;

import android.os.RemoteException;

import com.baidu.ultranet.Call;
import com.baidu.ultranet.Log;
import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.Request;
import com.baidu.ultranet.Response;
import com.baidu.ultranet.context.UltraNetInternal;
import com.baidu.ultranet.engine.EngineExecutor;
import com.baidu.ultranet.extent.log.Journal;
import com.baidu.ultranet.utils.CancelException;
import com.baidu.ultranet.utils.EngineException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.chromium.net.UrlRequestException;

public class CronetEngineExecutor implements EngineExecutor {

    private volatile boolean cancel;
    /**
     * Replaced on each recovery, so cancel targets the engine in use at that moment.
     */
    private volatile CronetHttpEngine engine;

    @Override
    public Response execute(Call call, OkHttpClient client, Request request, boolean forWebSocket) {
        try {
            UltraNetInternal ultraNetInternal = UltraNetInternal.getInstance();
            if (ultraNetInternal == null) {
                throw new EngineException("UltraNet not available..");
            }

            if (ultraNetInternal.getUltraNetBridge() == null) {
                throw new EngineException("UltraNetBridge not available..");
            }

            engine = new CronetHttpEngine(client, request, ultraNetInternal.getUltraNetBridge());

            // Counts recoveries: at most two retries follow the first attempt, so there are up to
            // three sends in total.
            int retryCount = 0;
            // The loop repeats only through the continue below; a cancel seen before a send ends
            // in the IOException after the loop.
            while (!cancel && !call.isCanceled()) {
                try {
                    engine.sendRequest();
                    engine.readResponse();
                } catch (EngineException engineException) {
                    throw engineException;
                } catch (CancelException cancelException) {
                    throw cancelException;
                } catch (RemoteException remoteException) {
                    throw new EngineException(remoteException.getMessage());
                } catch (SocketTimeoutException timeoutException) {
                    throw timeoutException;
                } catch (UrlRequestException urlRequestException) {
                    if (retryCount < 2 && !cancel && !call.isCanceled()) {
                        // recover may return null, meaning no retry is possible; the error then
                        // falls through to the rethrow below.
                        engine = engine.recover(urlRequestException);
                        if (engine != null) {
                            if (Log.isLoggable(3)) {
                                Log.d("ultranet_cronet_executor",
                                        "retry for " + urlRequestException.getMessage());
                            }

                            retryCount++;
                            continue;
                        }
                    }
                    // A non-zero a() keeps the original UrlRequestException; zero turns it into an
                    // EngineException with the same message.
                    if (urlRequestException.a() != 0) {
                        throw urlRequestException;
                    }
                    throw new EngineException(urlRequestException.getMessage());
                } catch (IOException ioException) {
                    throw new EngineException(ioException.getMessage());
                }

                // Reached only after sendRequest and readResponse have both completed without
                // throwing.
                Response response = engine.getResponse();
                Journal journal = response.journal();
                if (journal != null) {
                    journal.setRetryCount(retryCount);
                }

                return response;
            }

            // Reached when cancel or call cancellation is seen before the first attempt or before
            // a retry.
            throw new IOException("Canceled");
        } catch (Throwable throwable) {
            // Every throwable, checked ones included, leaves unwrapped through sneakyThrow, since
            // execute declares no checked exceptions.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void cancel() {
        // Setting the flag first makes the loop stop at its next check even if engine has not been
        // assigned yet.
        cancel = true;
        CronetHttpEngine engine = this.engine;
        if (engine != null) {
            engine.cancel();
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
