/*
 * Stand-in for the event bus's EL resolution context under its shortened name: a standard
 * Jakarta EL context in which msg names the event.
 */
package fg;

import jakarta.el.StandardELContext;

public final class e_2 extends StandardELContext {
    public e_2(Object event) {
        super(b_2.FACTORY);
        getVariableMapper().setVariable("msg", b_2.FACTORY.createValueExpression(event, Object.class));
    }
}
