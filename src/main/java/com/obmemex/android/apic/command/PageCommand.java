package com.obmemex.android.apic.command;

/**
 * 只分页的请求
 */
public class PageCommand extends BasePageCommand {
}
