/*
 * Adapts the X5 SDK's SSL error handler to the engine's FXSslErrorHandler interface, forwarding
 * proceed and cancel unchanged to the wrapped handler.
 */
package fox.ninetales.x5;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

import fox.ninetales.engine.FXSslErrorHandler;

public class X5SslErrorHandler implements FXSslErrorHandler {
    private SslErrorHandler handler;

    public X5SslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void proceed() {
        handler.proceed();
    }

    @Override
    public void cancel() {
        handler.cancel();
    }
}
