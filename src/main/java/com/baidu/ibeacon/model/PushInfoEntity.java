package com.baidu.ibeacon.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The notices of one pull, each shown as a notification.
 */
public class PushInfoEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<BeaconPullEntity> notifies = new ArrayList<BeaconPullEntity>();
}
