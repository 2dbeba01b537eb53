/*
 * Uploads an avatar image as a multipart/form-data POST to the updateavatar path under the
 * configured base URL, then reports the stored image URL or an error message. upload() wraps the
 * caller's stream and callback in an UploadHandler. The handler assembles the body as a chain of
 * streams (text parts, the image stream, closing boundary) and passes the request to the "mapi"
 * service with itself as the handler. When the service finishes or fails, the handler closes the
 * caller's stream and the chained body, then maps the response to a single UploadCallback call.
 */
package com.baidu.cyvoto.actionprovider.accountprovider.avatar;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.request.MyBasicParamsCreator;
import com.baidu.cyvoto.mine.ReviseAvatarBean;
import com.baidu.tuan.core.dataservice.StringInputStream;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.util.ChainInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 头像上传模块，负责上传头像
 */
public class AvatarUploader {
    /**
     * 头像上传异步回调接口
     */
    public interface UploadCallback {
        /**
         * 头像上传成功回调方法
         *
         * @param imagePath 头像成功上传后的地址
         */
        public void onSuccess(String imagePath);

        /**
         * 头像上传失败回调方法
         *
         * @param errorMsg 上传失败的原因
         */
        public void onFailure(String errorMsg);
    }

    /**
     * 头像上传方法
     *
     * @param input    需要上传的数据流
     * @param listener 上传回调接口
     */
    public void upload(InputStream input, UploadCallback listener) {
        // Each call creates its own handler, so separate uploads keep separate streams and
        // callbacks.
        UploadHandler processor = new UploadHandler(input, listener);
        processor.postAvatar();
    }

    /**
     * 上传管理处理类
     */
    class UploadHandler implements MApiRequestHandler {
        // 图片文件流
        private InputStream input;

        // 上传回调接口
        private UploadCallback listener;

        public UploadHandler(InputStream input, UploadCallback listener) {
            this.input = input;
            this.listener = listener;
        }

        // 进行头像上传操作
        private void postAvatar() {
            // 1. 创建boundary字段
            final String boundary = "----------ANDRIOD_" + Long.toString(new Random(System.currentTimeMillis()).nextLong());

            // 2. 创建数据头
            List<NameValuePair> headers = new ArrayList<NameValuePair>();
            headers.add(new BasicNameValuePair("Connection", "keep-alive"));
            headers.add(new BasicNameValuePair("Charset", "UTF-8"));
            // The boundary named in this header must match the one written between parts below, or
            // the server cannot split the body.
            headers.add(new BasicNameValuePair("Content-Type", "multipart/form-data; boundary=" + boundary));

            // 3. 构建post数组
            List<InputStream> inputStreams = new LinkedList<InputStream>();
            // 3.1 追加公共参数字段
            StringBuilder bodyBuilder = new StringBuilder();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.addAll(new MyBasicParamsCreator().create());
            // Each common parameter becomes its own part. For name n and value v, it writes
            // "--boundary", CRLF, the Content-Disposition line with name="n", an empty line, v,
            // and CRLF. All the parameters share one string stream.
            for (NameValuePair param : params) {
                bodyBuilder.append("--").append(boundary).append("\r\n");
                bodyBuilder.append("Content-Disposition: form-data; name=\"" + param.getName() + "\"");
                bodyBuilder.append("\r\n").append("\r\n");
                bodyBuilder.append(param.getValue());
                bodyBuilder.append("\r\n");
            }
            inputStreams.add(new StringInputStream(bodyBuilder.toString()));

            // 3.2 追加图片文件头
            bodyBuilder =new StringBuilder();
            bodyBuilder.append("--").append(boundary).append("\r\n");
            // The image part header ends with a blank line and sets no Content-Type, so the raw
            // bytes that follow form the part body.
            bodyBuilder.append("Content-Disposition: form-data; name=\"picData\"; filename=\"pic.jpg\"");
            bodyBuilder.append("\r\n").append("\r\n");
            inputStreams.add(new StringInputStream(bodyBuilder.toString()));

            // 3.3 追加图片数据流
            inputStreams.add(input);

            // 3.4 追加表单数据尾
            bodyBuilder = new StringBuilder();
            // The leading CRLF ends the image bytes, and the "--" after the boundary marks the end
            // of the whole multipart body.
            bodyBuilder.append("\r\n");
            bodyBuilder.append("--").append(boundary).append("--").append("\r\n");
            inputStreams.add(new StringInputStream(bodyBuilder.toString()));

            // 3.5 构建流合并处理
            ChainInputStream chainInputStream = new ChainInputStream(inputStreams.toArray(new InputStream[inputStreams.size()]));

            // 4. 构建请求类
            BasicMApiRequest request =
                    new BasicMApiRequest(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/user/updateavatar",
                            "POST",
                            chainInputStream, CacheType.DISABLED,
                            ReviseAvatarBean.class,
                            headers);

            // 5. 执行请求
            MApiService service = (MApiService) BNApplication.getInstance().getService("mapi");
            service.exec(request, this);
        }

        // 关闭所有资源流
        private void closeStreams(MApiRequest request) {
            // 1. 关闭输入流
            if (input != null) {
                try {
                    input.close();
                    input = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 2. 关闭MAPI统一输入流
            if (request.input() != null) {
                try {
                    request.input().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestStart(MApiRequest request) {

        }

        @Override
        public void onRequestProgress(MApiRequest request, int what, int totalWhat) {

        }

        @Override
        public void onRequestFinish(MApiRequest request, MApiResponse response) {
            // 1. 关闭所有资源流
            closeStreams(request);

            if (response != null) {
                if (response.result() instanceof ReviseAvatarBean) {
                    ReviseAvatarBean res = (ReviseAvatarBean) response.result();
                    if (res.errno == 0) {
                        if (listener != null) {
                            listener.onSuccess(res.data.avatarUrl);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure(res.errmsg);
                        }
                    }
                } else {
                    if (listener != null) {
                        if (response.message() != null) {
                            listener.onFailure(response.message().getErrorMsg());
                        } else {
                            listener.onFailure("未知错误");
                        }
                    }
                }
            } else {
                if (listener != null) {
                    listener.onFailure("未知错误");
                }
            }
        }

        @Override
        public void onRequestFailed(MApiRequest request, MApiResponse response) {
            closeStreams(request);
            if (listener != null) {
                if (response != null && response.message() != null) {
                    listener.onFailure(response.message().getErrorMsg());
                } else {
                    listener.onFailure("未知错误");
                }
            }
        }
    }
}
