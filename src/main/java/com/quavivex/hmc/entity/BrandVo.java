package com.quavivex.hmc.entity;

/**
 * 品牌: a brand of ClassToStore; no field of it is read.
 */
public class BrandVo {
}
