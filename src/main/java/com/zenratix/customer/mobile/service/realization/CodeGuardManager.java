/*
 * Holds static references to an agent manager and to at most one task. initTask always closes the
 * current task before fetching a new instance, and closeTask closes and clears it.
 */
package com.zenratix.customer.mobile.service.realization;

import dorlato.codeguard.agent.AgentManager;
import dorlato.codeguard.agent.CodeGuardTask;

import app.client.android.library.core.utils.Logger2;

public class CodeGuardManager {

    private static AgentManager agentManager;

    private static CodeGuardTask task;

    /**
     * Returns null before the first initTask, after closeTask, or when the last initTask failed.
     */
    public static CodeGuardTask getTask() {
        return task;
    }


    public static AgentManager initAgentManager() {
        agentManager = AgentManager.getInstance();
        return agentManager;
    }



    public static CodeGuardTask initTask() {

        // The previous task is closed and nulled first. If getInstance then throws, the error is
        // only logged and the method returns null, not the old task.
        closeTask();

        try {

            task = CodeGuardTask.getInstance();
        }
        catch (Exception e) {
            Logger2.error("SATGOD", e.getMessage());
        }

        return task;
    }


    public static void closeTask() {
        if (task != null) {
            task.close();
            task = null;
        }
    }





}
