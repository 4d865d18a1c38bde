package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/**
 * Stand-in for the Huawei update SDK (no registry here serves it): an available update.
 */
public class ApkUpgradeInfo implements Serializable {
}
