package com.ralnetro.gateway.bean;

import java.util.List;

/**
 * "data" of the get_deploy reply: cycles when armed by periods, otherwise deploy (armed or not).
 */
public class DeployBean {
    private Boolean deploy;
    private List<Cycles> cycles;

    public Boolean getDeploy() {
        return deploy;
    }

    public List<Cycles> getCycles() {
        return cycles;
    }
}
