/*
 * Stand-in for the event bus's condition filter under its shortened name. a evaluates a handler's
 * condition, an EL expression over msg (the event), with the served Jakarta EL; a condition that
 * can't be evaluated goes to the bus's error handlers and rejects the event.
 */
package fg;

import jakarta.el.ExpressionFactory;

import subscription.HandlerContext;

public final class b_2 implements gg.d_2 {
    public static final ExpressionFactory FACTORY = ExpressionFactory.newInstance();

    public static boolean a(String condition, e_2 context, hg.c_2 subscription, Object event) {
        try {
            return (Boolean) FACTORY.createValueExpression(context, "${" + condition + "}", Boolean.class)
                .getValue(context);
        } catch (RuntimeException error) {
            ((HandlerContext) subscription).handleError(error, null, event);
            return false;
        }
    }
}
