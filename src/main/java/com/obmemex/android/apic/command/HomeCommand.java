package com.obmemex.android.apic.command;

/**
 * 首页
 */
public class HomeCommand extends CoordinatesCommand {
}
