package com.ralnetro.gateway.bean;

/**
 * An NB smoke alarm of list_gateway.nbList: the same fields as an electrical monitor.
 */
public class NBBean extends EleBean {
}
