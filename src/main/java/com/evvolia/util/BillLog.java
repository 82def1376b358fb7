/*
 * Sends one purchase record to a log server over TCP on a background thread. Both sendLog
 * overloads fill a fresh BillLog with values cut to their field widths and start a thread that
 * runs run(). run() connects, packs a 32-byte record and masks it. sendData then frames it with a
 * size prefix and a platform header from androidMakeDataPacket, and the connection is closed. Each
 * call has its own instance, socket and streams. Errors never reach the caller; in test mode they
 * are logged and toasted.
 */
package com.evvolia.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * The instance itself is the thread body, so all fields are set before the thread starts.
 */
public class BillLog implements Runnable {
    public static final String DEBUGTAG = BillLog.class.getSimpleName();
    public static final String BILLLOG_VERSION = "2015.02.23";
    /**
     * Platform codes that choose the four-byte header. Any other value takes the EXTRA path.
     */
    public static final int SKT = 1;
    public static final int KT = 3;
    public static final int LGU = 4;
    public static final int GOOGLE = 5;
    public static final int EXTRA = 6;

    // Header
    private static final String BILL_HEADER_LGU = "MXL";
    /**
     * These three-letter headers fill three of the four header bytes; the fourth stays zero.
     */
    private static final String BILL_HEADER_SKT = "MXS";
    private static final String BILL_HEADER_KT = "MXK";
    private static final String BILL_HEADER_GOOGLE = "MXG";
    private static final String BILL_HEADER_EXTRA = "MX";
    /**
     * Both sent and received frames start with this four-byte prefix.
     */
    private static final int ANDROID_HEADER_SIZE = 4;

    // SEND/RECEIVE data size
    private static final int SENDPACKET_SIZE = 32;
    private static final int SENDPACKET_HEADER_SIZE = 4;
    private static final int SENDPACKET_DATA_SIZE = 4;

    /**
     * Field widths in the record: 12 + 4 + 12 + 4 = 32, which matches SENDPACKET_SIZE.
     */
    private static final int SENDPACKET_PHONE_SIZE = 12;
    private static final int SENDPACKET_GAMEKIND_SIZE = 4;
    private static final int SENDPACKET_BILLCODE_SIZE = 12;
    private static final int SENDPACKET_BILLMONEY_SIZE = 4;

    // TIME OUT TIME
    private static final int TIMEOUT = 60000;
    /**
     * Sends are written in chunks of at most this many bytes.
     */
    private static final int SND_ONEPACKET_LEN = 10240;

    private String mUserID;
    private String mGameID;
    private String mChargeCode;
    private int mMoney;
    private int mPlatformId;
    private boolean mIsTest;
    private String mUrl;
    private int mPort;
    private InetAddress serverAddr;
    private Socket socket = null;
    private BufferedInputStream bis = null;
    private BufferedOutputStream bos = null;
    private Activity mAct;

    /**
     * Set true only after the socket and both streams are open. rcvData, readData and sendData do
     * nothing while it is false.
     */
    private boolean bConnected;

    /**
     * Returns a new array with the four-byte platform header followed by datasize bytes of
     * sendData. Bytes not written stay zero. Any failure is replaced by a plain Exception.
     */
    private byte[] androidMakeDataPacket(byte[] sendData, int datasize) throws Exception {
        byte[] packet = new byte[ANDROID_HEADER_SIZE + datasize];
        for (int i = 0; i < packet.length; i++) {
            packet[i] = 0;
        }

        try {
            String platformId = null;
            if (mPlatformId == SKT) {
                platformId = BILL_HEADER_SKT;

                if (mIsTest) {
                    Log.d(DEBUGTAG, platformId);
                }
                System.arraycopy(platformId.getBytes(), 0, packet, 0, platformId.length());
            } else if (mPlatformId == KT) {
                platformId = BILL_HEADER_KT;

                if (mIsTest) {
                    Log.d(DEBUGTAG, platformId);
                }
                System.arraycopy(platformId.getBytes(), 0, packet, 0, platformId.length());
            } else if (mPlatformId == LGU) {
                platformId = BILL_HEADER_LGU;

                if (mIsTest) {
                    Log.d(DEBUGTAG, platformId);
                }
                System.arraycopy(platformId.getBytes(), 0, packet, 0, platformId.length());
            } else if (mPlatformId == GOOGLE) {
                platformId = BILL_HEADER_GOOGLE;

                if (mIsTest) {
                    Log.d(DEBUGTAG, platformId);
                }
                System.arraycopy(platformId.getBytes(), 0, packet, 0, platformId.length());
            } else {
                // The decimal code follows "MX". For example, 6 gives the bytes M, X, 6, 0. Only
                // two digits fit before the data starts at offset 4.
                platformId = String.valueOf(mPlatformId);

                if (mIsTest) {
                    Log.d(DEBUGTAG, BILL_HEADER_EXTRA);
                }
                System.arraycopy(BILL_HEADER_EXTRA.getBytes(), 0, packet, 0, BILL_HEADER_EXTRA.length());
                System.arraycopy(platformId.getBytes(), 0, packet, BILL_HEADER_EXTRA.length(), platformId.length());
            }
            // The payload starts right after the header, at offset 4.
            System.arraycopy(sendData, 0, packet, ANDROID_HEADER_SIZE, datasize);
        } catch (Exception e) {
            throw new Exception();
        }

        return packet;
    }

    private void ShowToast(Context con, final String msg) {
        // The toast is posted to mAct's UI thread because this is called from the worker thread.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mAct, msg, Toast.LENGTH_SHORT);
                toast.show();
            }
        });

    }

    /**
     * Big-endian assembly. Masking with 0xff stops negative bytes from sign-extending; 00 00 01 2C
     * gives 300.
     */
    private static final int con_makeint(byte byte1, byte byte2, byte byte3, byte byte4) {
        return (byte1 & 0xff) << 24 | (byte2 & 0xff) << 16 | (byte3 & 0xff) << 8 | byte4 & 0xff;
    }

    private static final int con_makeint(byte buff[]) {
        // Reads only the first four bytes of buff.
        return con_makeint(buff[0], buff[1], buff[2], buff[3]);
    }

    /**
     * Big-endian split; 300 gives 00 00 01 2C.
     */
    private static final byte[] con_tobyte(int number) {
        byte bytes[] = new byte[4];

        // The unsigned shifts keep negatives intact. For example, -1 gives FF FF FF FF, and
        // con_makeint turns that back into -1.
        bytes[0] = (byte) ((number & 0xff000000) >>> 24);
        bytes[1] = (byte) ((number & 0x00ff0000) >>> 16);
        bytes[2] = (byte) ((number & 0x0000ff00) >>> 8);
        bytes[3] = (byte) (number & 0x000000ff);

        return bytes;
    }

    private void connect() throws Exception {
        try {
            // Host lookup failure is logged and rethrown as a plain Exception, so run() reports
            // failure.
            serverAddr = InetAddress.getByName(mUrl);
        } catch (UnknownHostException e) {
            if (mIsTest) {
                Log.d(DEBUGTAG, "UnknownHostException : " + e);
            }
            if (mIsTest) {
                ShowToast(mAct, "UnknownHostException");
            }

            throw new Exception();
        }

        try {
            socket = new Socket(serverAddr, mPort);
            // Bounds each blocking read to 60 seconds; the connect in the constructor above has no
            // timeout set.
            socket.setSoTimeout(TIMEOUT);
            bis = new BufferedInputStream(socket.getInputStream());
            bos = new BufferedOutputStream(socket.getOutputStream());

            bConnected = true;

            if (mIsTest) {
                Log.d(DEBUGTAG, "connect OK");
            }
        } catch (Exception e) {
            // Closes whatever streams were opened before the failure.
            disconnect();

            if (mIsTest) {
                Log.d(DEBUGTAG, "connect ERROR : " + e);
            }
            if (mIsTest) {
                ShowToast(mAct, "connect ERROR");
            }

            throw new Exception();
        }
    }

    //---------------------------------------------------------------------------
    private byte[] rcvData(int ntoread) throws Exception {
        // Blocks until exactly ntoread bytes arrive. A short read loops for the rest.
        byte rbuf[] = new byte[ntoread];
        int read = 0;
        int left = ntoread;

        if (!bConnected)
            return null;

        while (read < ntoread) {
            try {
                left = ntoread - read;
                int n = bis.read(rbuf, read, left);

                // A read of zero bytes is treated as a failure, like end of stream.
                if (n == 0)
                    throw new Exception();

                if (n == -1)
                    throw new Exception();

                read += n;
            } catch (Exception e) {
                throw new Exception();
            }
        }

        return rbuf;
    }

    private byte[] readData() throws Exception {
        byte header[];
        int sizes;
        byte rbyte[];

        if (!bConnected) {
            return null;
        }

        try {
            // Skip the Android header before the size field
            rcvData(ANDROID_HEADER_SIZE);
            // The size is big-endian. For example, 00 00 00 20 makes the next read take 32 bytes.
            header = rcvData(4);
            sizes = con_makeint(header);
            rbyte = rcvData(sizes);

        } catch (Exception e) {
            if (mIsTest) {
                Log.d(DEBUGTAG, "read ERROR : " + e + "Don't Worry This Error is Expected !!");

            }
            throw new Exception();
        }

        return rbyte;
    }

    private void sendData(byte[] data) throws Exception {
        byte buff[] = new byte[data.length + 4];

        if (!bConnected) {
            return;
        }

        try {
            // Prefixes the data with its big-endian length, so a 32-byte record becomes 36 bytes,
            // and 40 once the platform header is added.
            byte header[] = con_tobyte(data.length);

            System.arraycopy(header, 0, buff, 0, 4);
            System.arraycopy(data, 0, buff, 4, data.length);

            buff = androidMakeDataPacket(buff, buff.length);

            int sended = 0;
            // Writes full chunks while more than one chunk remains, then the rest. For example,
            // 25000 bytes go out as 10240, 10240 and 4520.
            while (sended < buff.length) {
                if (sended < (buff.length - SND_ONEPACKET_LEN)) {
                    bos.write(buff, sended, SND_ONEPACKET_LEN);
                    sended += SND_ONEPACKET_LEN;
                } else {
                    bos.write(buff, sended, (buff.length - sended));
                    sended = buff.length;
                }
                // Flushing after each chunk pushes it out before the next write.
                bos.flush();
            }

            if (mIsTest) {
                Log.d(DEBUGTAG, "sendData lenght : " + buff.length + " OK");
            }
        } catch (Exception e) {
            // Any send failure closes the connection before rethrowing.
            disconnect();

            if (mIsTest) {
                Log.d(DEBUGTAG, "send ERROR : " + e);
            }
            if (mIsTest) {
                ShowToast(mAct, "send ERROR");
            }

            throw new Exception();
        }
    }

    /**
     * Sends to the given host and port. The method returns as soon as the thread starts, and no
     * result is reported.
     */
    public static void sendLog(Activity act, String HostUrl, int port, String userid, String GameId, String chargecode,
                               int money, int platformId, boolean isTest) {
        BillLog tmpLog = new BillLog();

        tmpLog.mAct = act;

        tmpLog.mUrl = HostUrl;
        tmpLog.mPort = port;

        // A null becomes the text "NULL", and a longer value keeps its first 12 characters. The
        // same rule applies to game id (4) and charge code (12).
        if (userid != null) {
            if (userid.length() > SENDPACKET_PHONE_SIZE) {
                tmpLog.mUserID = userid.substring(0, SENDPACKET_PHONE_SIZE);
            } else {
                tmpLog.mUserID = userid;
            }
        } else {
            tmpLog.mUserID = "NULL";
        }

        if (GameId != null) {
            if (GameId.length() > SENDPACKET_GAMEKIND_SIZE) {
                tmpLog.mGameID = GameId.substring(0, SENDPACKET_GAMEKIND_SIZE);
            } else {
                tmpLog.mGameID = GameId;
            }
        } else {
            tmpLog.mGameID = "NULL";
        }

        if (chargecode != null) {
            if (chargecode.length() > SENDPACKET_BILLCODE_SIZE) {
                tmpLog.mChargeCode = chargecode.substring(0, SENDPACKET_BILLCODE_SIZE);
            } else {
                tmpLog.mChargeCode = chargecode;
            }
        } else {
            tmpLog.mChargeCode = "NULL";
        }

        tmpLog.mMoney = money;
        tmpLog.mPlatformId = platformId;
        tmpLog.mIsTest = isTest;
        tmpLog.bConnected = false;

        Thread thread = new Thread(tmpLog);
        thread.start();
    }

    /**
     * Uses a fixed host with a separate port for test mode. The field rules are the same as in the
     * other overload.
     */
    public static void sendLog(Activity act, String userid, String GameId, String chargecode, int money, int platformId,
                               boolean isTest) {
        BillLog tmpLog = new BillLog();

        tmpLog.mAct = act;

        tmpLog.mUrl = "203.0.113.21";

        if (isTest) {
            tmpLog.mPort = 34599;
        } else {
            tmpLog.mPort = 34500;
        }

        if (userid != null) {
            if (userid.length() > SENDPACKET_PHONE_SIZE) {
                tmpLog.mUserID = userid.substring(0, SENDPACKET_PHONE_SIZE);
            } else {
                tmpLog.mUserID = userid;
            }
        } else {
            tmpLog.mUserID = "NULL";
        }

        if (GameId != null) {
            if (GameId.length() > SENDPACKET_GAMEKIND_SIZE) {
                tmpLog.mGameID = GameId.substring(0, SENDPACKET_GAMEKIND_SIZE);
            } else {
                tmpLog.mGameID = GameId;
            }
        } else {
            tmpLog.mGameID = "NULL";
        }

        if (chargecode != null) {
            if (chargecode.length() > SENDPACKET_BILLCODE_SIZE) {
                tmpLog.mChargeCode = chargecode.substring(0, SENDPACKET_BILLCODE_SIZE);
            } else {
                tmpLog.mChargeCode = chargecode;
            }
        } else {
            tmpLog.mChargeCode = "NULL";
        }

        tmpLog.mMoney = money;
        tmpLog.mPlatformId = platformId;
        tmpLog.mIsTest = isTest;
        tmpLog.bConnected = false;

        Thread thread = new Thread(tmpLog);
        thread.start();
    }

    /**
     * The flag is cleared first so readers stop. The null checks allow repeated calls.
     */
    protected void disconnect() {
        bConnected = false;
        try {
            if (bis != null)
                bis.close();

            if (bos != null)
                bos.close();

            if (socket != null)
                socket.close();
        } catch (IOException e) {
        } finally {
            bis = null;
            bos = null;
            socket = null;

            if (mIsTest) {
                Log.d(DEBUGTAG, "disconnect");
            }
        }
    }


    @Override
    public void run() {
        // Layout: user id at offset 0, game id at 12, charge code at 16, money at 28.
        byte buff[] = new byte[SENDPACKET_SIZE];
        byte header[];

        try {
            connect();

            byte[] userid = mUserID.getBytes();
            // User id, game id and charge code are copied at their own byte length, so shorter values
            // leave the rest of their field zero.
            System.arraycopy(userid, 0, buff, 0, mUserID.getBytes().length);

            System.arraycopy(mGameID.getBytes(), 0, buff, (SENDPACKET_PHONE_SIZE), mGameID.getBytes().length);
            System.arraycopy(mChargeCode.getBytes(), 0, buff, (SENDPACKET_PHONE_SIZE + SENDPACKET_GAMEKIND_SIZE), mChargeCode.getBytes().length);

            header = con_tobyte(mMoney);
            // Money is stored big-endian in the last four bytes.
            System.arraycopy(header, 0, buff, (SENDPACKET_PHONE_SIZE + SENDPACKET_GAMEKIND_SIZE + SENDPACKET_BILLCODE_SIZE),
                    SENDPACKET_BILLMONEY_SIZE);

            // Each of the 32 bytes is XORed with the same fixed value; applying it again restores
            // the original bytes.
            for (int i = 0; i < SENDPACKET_SIZE; i++) {
                buff[i] ^= 0x6d;
            }

            sendData(buff);

            if (mIsTest) {
                ShowToast(mAct, "Send Log Success!!");
            }

            if (mIsTest) {
                Log.d(DEBUGTAG, "Send LOG SUCCESS");
            }
        } catch (Exception e) {
            if (mIsTest) {
                ShowToast(mAct, "Send Log FAILED!!");
            }

            if (mIsTest) {
                Log.d(DEBUGTAG, "Send LOG ERROR : " + e);
            }
        } finally {
            // Runs on both success and failure, so the socket is always closed when the send ends.
            disconnect();
        }

        while (bConnected) {
            try {
                readData();
            } catch (Exception e) {
            } finally {
                disconnect();
            }
        }
    }
}
