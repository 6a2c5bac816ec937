package app.sheet;

/**
 * How many workbooks this process has opened under the evaluation limit
 * (EvaluationUtil.checkEvaluationLimit counts them and refuses the one past the limit).
 */
final class EvaluationCounter {
    static int count;

    private EvaluationCounter() {
    }
}
