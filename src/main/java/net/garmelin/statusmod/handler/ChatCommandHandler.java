/*
 * Checks by reflection whether Fabric's server chat event and its CHAT_MESSAGE field exist,
 * ignoring any failure, and recognises status commands by their "/status " or "/ms " prefix.
 */
package net.garmelin.statusmod.handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 聊天命令处理器
 */
public class ChatCommandHandler {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("statusmod");
    
    /**
     * 注册聊天事件处理器
     */
    public static void register() {
        // 仅检查聊天事件是否可用，不可用时静默忽略
        try {
            // 使用反射避免编译时依赖
            Class<?> serverMessageEventsClass = Class.forName("net.fabricmc.fabric.api.message.v1.ServerMessageEvents");
            // The looked-up field is discarded; a missing class or field is caught below and
            // nothing else happens.
            serverMessageEventsClass.getField("CHAT_MESSAGE");
        } catch (ClassNotFoundException | NoSuchFieldException e) {
        } catch (Exception e) {
        }
    }
    
    /**
     * 处理状态命令（供外部调用）
     */
    public static boolean handleCommand(String message) {
        // The trailing space matters: "/status" alone or "/statusx" returns false, and a null
        // message throws NullPointerException.
        if (message.startsWith("/status ") || message.startsWith("/ms ")) {
            return true;
        }
        return false;
    }
}
