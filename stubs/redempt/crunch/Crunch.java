/*
 * Stand-in for Crunch's expression evaluator, handing on to exp4j.
 */
package redempt.crunch;

import net.objecthunter.exp4j.ExpressionBuilder;

public final class Crunch {

    private Crunch() {
    }

    public static double evaluateExpression(String expression) {
        return new ExpressionBuilder(expression).build().evaluate();
    }
}
