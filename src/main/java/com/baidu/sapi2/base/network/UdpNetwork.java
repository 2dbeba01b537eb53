/*
 * Wraps one DatagramSocket that sends datagrams to an IPEndPoint and, on a background thread,
 * receives datagrams and passes them to handleData, which subclasses can override. start(ipp)
 * opens the socket and starts the receive thread only while stopped, and stop() closes the socket,
 * which ends that thread's loop. sendUdpPacket reuses one send packet, and when the target port
 * differs from the stored endpoint it restarts the socket through reset. start, stop and the send
 * path lock on this, while received bytes are staged in baos under baos's own lock.
 */
package com.baidu.sapi2.base.network;

import com.baidu.sapi2.base.debug.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP网络封装类
 *
 */
public class UdpNetwork extends NetworkAbstract {
    //Tag
    protected static final String TAG_UDP_NETWORK = "UdpNetwork";//udp的某项操作，在log中是相近的位置
    protected static final String TAG_UDP_DATANETWORK_IN = "UdpDataNetwork_in";//用来打入项目的日志tag，便于在日志中更侧重显示域
    //接收缓冲区的大小
    protected static int MAX_UDP_DATA_PACKET_LENGTH = 512;
    //IP&Port
    protected IPEndPoint mIPEndPoint = new IPEndPoint("", 0, 0);
    //UDP socket
    private DatagramSocket mDatagramSocket;
    //UDP包封装
    private DatagramPacket mDatagramPacket;
    //UDP包封装
    private DatagramPacket mDatagramPacketReceive;
    //接收数据的缓冲区
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    //UDP接收数据的线程
    private Thread mRcvThread;
    //发送目标地址
    private InetAddress mBroadcastAddr;
    //标识udp流处理的状态
    private boolean mStopped = true;//true:停止，false:运行中


    /**
     * start
     */
    protected synchronized boolean start(IPEndPoint ipp) {
        // A null ipp keeps the stored endpoint.
        if (ipp != null) {
            mIPEndPoint = ipp;//每次udp收发都用此项
        }

        boolean isSucess = true;

        Log.i(TAG_UDP_NETWORK, "start()");

        //当该口处于停止状态时启动
        if (mStopped) {
            // Cleared before the socket is built so that stop(), called from the catch blocks,
            // sees a running state and closes and nulls the partly built members.
            mStopped = false;

            //创建socket
            try {
                byte[] buf = new byte[0];

                // No local port is given, so the system binds an ephemeral port, and replies
                // arrive on this same socket in recv.
                mDatagramSocket = new DatagramSocket();
                // The zero-length buffer is a placeholder; sendUdpPacket sets the real data and
                // length before each send.
                mDatagramPacket = new DatagramPacket(buf, buf.length);
                mDatagramPacket.setPort(mIPEndPoint.getPort());
                mBroadcastAddr = InetAddress.getByName(mIPEndPoint.getIp());
                mDatagramPacket.setAddress(mBroadcastAddr);
                mDatagramPacketReceive = new DatagramPacket(buf, buf.length);
            } catch (SocketException e) {
                e.printStackTrace();
                stop();
                isSucess = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                stop();
                isSucess = false;
            }

            //连接创建失败的话不再用继续了
            if (!isSucess) {
                // On failure no receive thread is started, and stop() has already set mStopped
                // back to true.
                return isSucess;
            }

            //启动接收线程
            startReceiveUdpPacket();
        }
        return isSucess;
    }

    /**
     * stop
     */
    protected synchronized boolean stop() {
        Log.i(TAG_UDP_NETWORK, "stop()");

        //当该口处于非停止状态时停止之，即activing状态
        if (!mStopped) {
            //重置停止标志
            mStopped = true;

            //关闭socket
            if (null != mDatagramSocket) {
                Log.i(TAG_UDP_NETWORK, "stop() - mDatagramSocket.close()");
                // Closing makes a receive blocked in recv throw, and the closed socket then ends
                // that thread's loop.
                mDatagramSocket.close();
            }

            mDatagramSocket = null;
            mDatagramPacket = null;
            mBroadcastAddr = null;
            try {
                // Closing a ByteArrayOutputStream has no effect, so recv can still write to baos
                // after a restart.
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public boolean isStop() {
        return mStopped;
    }

    /**
     * 发送udp数据包
     */
    protected int sendUdpPacket(IPEndPoint ipp, byte[] dataToSend) {
        // 0 means the datagram went to the socket; -1 means stopped, null data or any failure.
        int returnValue = -1;

        //该口未停止且发送数据有效
        if (!mStopped && null != dataToSend) {
            // Serialized on this, the lock start() and stop() hold, so concurrent senders do not
            // overwrite the single shared send packet between setData and send, and a stop() in
            // between is seen.
            synchronized (this) {
                // Checked again under the lock because stop() may run between the unlocked check
                // and taking the lock.
                if (mStopped) {
                    return returnValue;
                }
                //数据长度
                int dateToSendLen = dataToSend.length;

                //设置发送数据
                mDatagramPacket.setData(dataToSend);
                mDatagramPacket.setLength(dateToSendLen);

                try {
                    //端口变化时重建连接
                    int oldport = mIPEndPoint.getPort();
                    // A null ipp throws here, and the generic catch turns that into stop() and -1.
                    int newport = ipp.getPort();
                    // Example: stored port 5000 and ipp port 6000 restart the socket, after which
                    // the stored endpoint is ipp and the next send to 6000 skips this branch.
                    if (oldport != newport) {
                        Log.i(TAG_UDP_NETWORK, "prePort ", oldport, " newPort ", newport);
                        //重置
                        reset(ipp);
                        //重置后数据包已重建，需重新设置发送数据
                        mDatagramPacket.setData(dataToSend);
                        mDatagramPacket.setLength(dateToSendLen);
                    }


                    // Address and port come from ipp on every send, so the host can change without
                    // a restart.
                    mBroadcastAddr = InetAddress.getByName(ipp.getIp());
                    mDatagramPacket.setAddress(mBroadcastAddr);
                    mDatagramPacket.setPort(ipp.getPort());

                    //发送udp数据
                    mDatagramSocket.send(mDatagramPacket);
                    Log.i(TAG_UDP_NETWORK, "sended");
                    //清空发送数据
                    mDatagramPacket.setData(new byte[0]);
                    mDatagramPacket.setLength(0);
                    returnValue = 0;
                } catch (UnknownHostException e) {
                    Log.i(TAG_UDP_NETWORK, "UnknownHostException");
                    e.printStackTrace();
                    returnValue = -1;
                    // An unresolvable host stops the component, so later sends return -1 until
                    // start is called again.
                    stop();//关闭组件

                } catch (BindException e) {
                    Log.i(TAG_UDP_NETWORK, "BindException");
                    returnValue = -1;
                    // A bind failure restarts the socket on a new ephemeral port, and this
                    // datagram is not sent again.
                    reset(ipp);//重置连接
                } catch (Exception e) {
                    Log.i(TAG_UDP_NETWORK, "Exception");
                    returnValue = -1;
                    stop();
                }

            }
        }

        return returnValue;
    }


    /**
     * 重置
     */
    private void reset(IPEndPoint ipp) {
        // Runs while the caller holds the lock on this. start(ipp) stores ipp, so the next port
        // comparison uses the new port.
        boolean isSucess = stop();
        if (false == isSucess) {
            return;
        }
        // Opens a new socket and a new receive thread; the old thread exits because it tests its
        // own closed socket.
        start(ipp);
    }


    /**
     * 开始接收udp数据包
     */
    private void startReceiveUdpPacket() {
        mRcvThread = new Thread("UdpRcvThread") {
            @Override
            public void run() {
                Log.i(TAG_UDP_NETWORK, "UdpRcvThread start...");
                recv();
            }
        };

        mRcvThread.start();
    }

    /**
     * 接收udp包
     */
    private void recv() {
        // DatagramSocket.receive truncates datagrams longer than this buffer, 512 bytes by
        // default.
        byte[] buf = new byte[MAX_UDP_DATA_PACKET_LENGTH];
        // Copied to a local so that, after reset replaces mDatagramSocket, this thread keeps
        // testing its own closed socket.
        DatagramSocket socket = mDatagramSocket;
        // mStopped alone cannot end an old loop, since reset sets it back to false, so the closed
        // check is needed.
        while (false == mStopped && null != socket && !socket.isClosed()) {
            try {
                mDatagramPacketReceive.setData(buf);
                // receive shrinks the length to the last datagram's size, so it is restored to the
                // full buffer before each call.
                mDatagramPacketReceive.setLength(buf.length);
                socket.receive(mDatagramPacketReceive);
                InetAddress ip = mDatagramPacketReceive.getAddress();
                int port = mDatagramPacketReceive.getPort();
                Log.i(TAG_UDP_NETWORK, "InetAddress ", ip.toString(), " port ", port);
                byte[] data = mDatagramPacketReceive.getData();
                if (null == data){
                    Log.i(TAG_UDP_NETWORK,"recv() null == data");
                    continue;
                }
                // Bytes actually received, while data is always the whole reused buffer.
                int realLen = mDatagramPacketReceive.getLength();

                synchronized (baos) {
                    // Emptied each time, so toByteArray yields a copy of exactly this datagram,
                    // for example 20 bytes for a 20-byte packet.
                    baos.reset();
                    baos.write(data, 0, realLen);
                    baos.flush();

                    try {
                        handleData(baos.toByteArray());// 处理udp
                    } catch (Throwable e) {
                        // Errors from handleData are logged, and the loop goes on to the next
                        // datagram.
                        Log.i(TAG_UDP_NETWORK, "recv() handleData Throwable");
                        Log.i(TAG_UDP_DATANETWORK_IN, "recv() handleData Throwable");
                        e.printStackTrace();
                    }
                }

            } catch (Throwable e) {
                // Errors here do not end the loop, which stops only when mStopped is true or the
                // socket is closed.
                Log.i(TAG_UDP_NETWORK, "recv() network Throwable");
                Log.i(TAG_UDP_DATANETWORK_IN, "recv() network Throwable");
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理接收到的udp包
     */
    protected void handleData(byte[] data) {
		// Runs on the receive thread while the lock on baos is held, and only logs.
		if (null == data){
			Log.i(TAG_UDP_NETWORK,"handleData(), data == null");
		} else{
			Log.i(TAG_UDP_NETWORK,"handleData(), data != null, length = ", data.length);
		}
    }
}
