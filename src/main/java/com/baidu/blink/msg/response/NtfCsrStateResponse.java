/*
 * Decodes an agent status notification and copies its user, device, enterprise id, status and
 * nickname into the public BlkCsrStatus field. getStatus returns the decoded notification itself.
 */
package com.baidu.blink.msg.response;

import com.baidu.blink.entity.BlkAccount;
import com.baidu.blink.entity.BlkCsrStatus;
import com.baidu.protol.login_protocol.Login;

public class NtfCsrStateResponse extends BLinkBaseResponse {


    public BlkCsrStatus ntfCsrState;

    private Login.notify_agt_stat csrStat;

    private final static String TAG = NtfCsrStateResponse.class.getSimpleName();

    @Override
    protected void parseData(byte[] data) {

        try {
            // Created before decoding, so after a failed decode ntfCsrState is a non-null but
            // empty object, while csrStat is null and getStatus returns null.
            ntfCsrState=new BlkCsrStatus();
            csrStat = Login.notify_agt_stat.parseFrom(data);
            BlkAccount account = new BlkAccount();
            account.setAuthType(csrStat.user.authtype);
            account.setUserName(new String(csrStat.user.id));
            ntfCsrState.setAccount(account);
            ntfCsrState.setDevice(csrStat.device);
            ntfCsrState.setEid(csrStat.eid);
            ntfCsrState.setStatus(csrStat.status);
            ntfCsrState.setNickname(new String(csrStat.nickname));
            
        } catch (Exception e) {
            // Failures are only printed; no error or success field is set.
            e.printStackTrace();
        }
    }

    @Override
    protected String createProtolBody() {
        return (csrStat != null) ? csrStat.toString() : "";
    }

    public Login.notify_agt_stat getStatus() {
        return csrStat;
    }
}
