package com.quavivex.hmc.entity;

/**
 * 版本: a client version row of BaseInfoVo; no field of it is read.
 */
public class TVersion {
}
