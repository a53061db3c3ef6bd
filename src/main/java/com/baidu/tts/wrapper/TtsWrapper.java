/*
 * An abstract ITts implementation that forwards each shown call to the TtsCore given at
 * construction and returns that core's results unchanged. The only state it holds is the protected
 * engine field, which subclasses share. setInner passes a wrapper down to the engine so the core
 * can reach it.
 */
package com.baidu.tts.wrapper;

import android.content.Context;

import com.baidu.tts.aop.tts.ITts;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.constants.TtsParamKey;
import com.baidu.tts.constants.TtsModeType;
import com.baidu.tts.model.TtsParams;

/**
 * 对外代理接口，通过继承 ITts，完成对外功能
 */
public abstract class TtsWrapper implements ITts {

    /**
     * 对外接口委托的内部类
     */
    protected TtsCore engine;

    /**
     * 构造函数
     * 
     * @param delegation 代理
     */
    public TtsWrapper(TtsCore delegation) {
        // There is no null check here, so a null delegation makes every later call throw
        // NullPointerException.
        this.engine = delegation;
    }

    /**
     * 注册合成引擎事件监听者
     *
     * @param outerListener 对外的监听者
     */
    @Override
    public void setTtsListener(TtsListener outerListener) {
        engine.setTtsListener(outerListener);
    }

    /**
     * 获取内部的事件监听者
     */
    @Override
    public TtsListener getTtsListener() {
        return engine.getTtsListener();
    }

    @Override
    public void setContext(Context context) {
        engine.setContext(context);
    }

    @Override
    public void setMode(TtsModeType mode) {
        engine.setMode(mode);
    }

    @Override
    public TtsModeType getMode() {
        return engine.getMode();
    }

    @Override
    public AuthInfo auth(TtsModeType mode) {
        return engine.auth(mode);
    }

    @Override
    public int setParam(TtsParamKey key, String value) {
        return engine.setParam(key, value);
    }

    @Override
    public TtsParams getTtsParams() {
        return engine.getTtsParams();
    }

    /**
     * Not an ITts override; it gives the engine the wrapper passed in, not this instance.
     */
    public void setInner(TtsWrapper wrapper) {
        engine.setWrapper(wrapper);
    }
}
