/*
 * Finds the yearly rate at which a series of dated cash flows sums to zero when each flow is
 * discounted by its elapsed years. xirr converts day numbers to years since the first entry and
 * rejects flows that never change sign. It solves two flows in closed form, and otherwise runs the
 * inherited solver from a series of starting points on one XirrSolver, keeping the root with the
 * smallest residual. evaluate and derivative supply the function and its slope, and inDomain keeps
 * rates above -1.
 */
package app.sheet;

class XirrSolver extends NumericFunction {

    private double[] coefficients;
    private double[] exponents;
    private boolean negative;

    /**
     * Both arrays need the same number of entries, at least one, with exponents as day numbers; a
     * date before the first one, no positive flow or no negative flow gives a number error.
     */
    static Evaluator xirr(double[] coefficients, int[] exponents, double guess){
        double[] coefficients2=new double[exponents.length];
        int firstExponent=exponents[0];
        double sumPositive=0;
        double sumNegative=0;
        double maxExponent=0;
        int nativeRoot=0;

        for(int i=0;i<coefficients.length;i++){
            double coefficient=coefficients[i];

            // Despite its name this accumulates the net total of all flows, which feeds the zero
            // test and the first estimate below.
            sumPositive+=coefficient;

            if(coefficient<0)
                sumNegative-=coefficient;
            else if(nativeRoot==0&&coefficient>0)
                nativeRoot=1;

            // years elapsed since the first entry
            double exponent=(exponents[i]-firstExponent)/365D;
            if(exponent<0)
                return ErrorValue.numError;
            coefficients2[i]=exponent;

            if(exponent>maxExponent)
                maxExponent=exponent;
        }

        if(nativeRoot==0||!(sumNegative>0))
            return ErrorValue.numError;
        // A net total within 1e-8 of zero means rate 0 already balances the flows.
        if(Math.abs(sumPositive)<=1e-8)
            return NumericValue.ZERO;
        // Rough estimate: net total over total outflow per year span; -1000 on day 0 and +1100 on
        // day 365 give 100/1000/1 = 0.1.
        double guess2=sumPositive/sumNegative/maxExponent;
        if(Math.abs(guess2)<=1e-8)
            return NumericValue.ZERO;

        // Two flows solve c0 + c1(1+r)^-t = 0 directly as (1+r)^t = -c1/c0; the example above
        // gives 1.1^1 - 1 = 0.1, and equal dates make t zero and are rejected.
        if(coefficients.length==2){
            if(coefficients2[1]==0)
                return ErrorValue.numError;
            double v=Math.pow(-coefficients[1]/coefficients[0],1/coefficients2[1]);
            if(v<1e-10)
                return ErrorValue.numError;
            return CountValue.of(v-1);
        }

        // The instance carries the flows and year exponents; after each successful solve, f.root
        // is checked again through evaluate.
        XirrSolver f=new XirrSolver();
        f.coefficients=coefficients;
        f.exponents=coefficients2;
        {
            double precision=1e-8;
            // d holds the smallest residual seen so far and s its root; d stays -1 until a
            // candidate is recorded.
            double d=-1;
            double s=0;

            // A negative estimate searches starts between 0 and -1 and accepts only roots above
            // -1.
            if(guess2<0){
                f.negative=true;
                if(guess<0&&f.solve(guess,precision,100)&&f.root>-1){
                    double v=Math.abs(f.evaluate(f.root));
                    if(v<precision)
                        return CountValue.of(f.root);
                    d=v;
                    s=f.root;
                }
                if(f.solve(guess2,precision,100)&&f.root>-1){
                    double v=Math.abs(f.evaluate(f.root));
                    if(v<precision)
                        return CountValue.of(f.root);
                    if(d<0||v<d){
                        d=v;
                        s=f.root;
                    }
                }
                // Each pass tries -0.1*i and then -1 plus 10^-(i+1), e.g. -0.1 and -0.99, then
                // -0.2 and -0.999; starts equal to guess2 or the caller's guess are skipped
                // because they were already tried.
                double g=0.1;
                for(int i=1;i<10;i++){
                    double trial=-i*0.1;
                    if(trial!=guess2&&trial!=guess&&f.solve(trial,precision,100)&&f.root>-1){
                        double v=Math.abs(f.evaluate(f.root));
                        if(v<precision)
                            return CountValue.of(f.root);
                        if(d<0||v<d){
                            d=v;
                            s=f.root;
                        }
                    }
                    g*=0.1;
                    trial=-1+g;
                    if(trial!=guess2&&trial!=guess&&f.solve(trial,precision,100)&&f.root>-1){
                        double v=Math.abs(f.evaluate(f.root));
                        if(v<precision)
                            return CountValue.of(f.root);
                        if(d<0||v<d){
                            d=v;
                            s=f.root;
                        }
                    }
                    // Once any candidate is recorded, the search returns the best one instead of
                    // finishing the remaining passes.
                    if(d>0)
                        return CountValue.of(s);
                }
                return ErrorValue.numError;
            }

            f.negative=false;
            if(guess>=0&&f.solve(guess,precision,100)){
                double v=Math.abs(f.evaluate(f.root));
                if(v<precision)
                    return CountValue.of(f.root);
                d=v;
                s=f.root;
            }
            if(f.solve(guess2,precision,100)){
                double v=Math.abs(f.evaluate(f.root));
                if(v<precision)
                    return CountValue.of(f.root);
                if(d<0||v<d){
                    d=v;
                    s=f.root;
                }
            }
            // Positive estimate: starts fan out around guess2 in steps of a fifth of it and climb
            // in whole multiples; with guess2 0.1 the first pass tries 0.12, 0.08 and 0.2.
            double g=guess2/5;
            double g2=guess2;
            double g3=0;
            for(int i=1;i<5;i++){
                g3=g*i;
                if(f.solve(guess2+g3,precision,100)){
                    // g3 is reused here to hold the residual.
                    g3=Math.abs(f.evaluate(f.root));
                    if(g3<precision)
                        return CountValue.of(f.root);
                    if(d<0||g3<d){
                        d=g3;
                        s=f.root;
                    }
                }
                if(f.solve(guess2-g*i,precision,100)){
                    g3=Math.abs(f.evaluate(f.root));
                    if(g3<precision)
                        return CountValue.of(f.root);
                    if(d<0||g3<d){
                        d=g3;
                        s=f.root;
                    }
                }
                g2+=guess2;
                if(f.solve(g2,precision,100)){
                    g3=Math.abs(f.evaluate(f.root));
                    if(g3<precision)
                        return CountValue.of(f.root);
                    if(d<0||g3<d){
                        d=g3;
                        s=f.root;
                    }
                }
            }
            // No start reached the tolerance, so the closest root is returned if any start
            // produced one.
            if(d>0)
                return CountValue.of(s);
            return ErrorValue.numError;
        }
    }

    // Sum of the coefficients discounted at rate x over their exponents
    @Override
    public double evaluate(double x){
        double x2=x+1;

        // The first exponent is zero, so its coefficient enters undiscounted.
        double y=coefficients[0];
        // Below a rate of -1 the base 1+x is negative, so the magnitude is raised instead and the
        // term's sign flips when the integer part of its exponent is odd.
        boolean positive=x2>=0;

        for(int i=1;i<coefficients.length;i++){
            double exponent=exponents[i];

            if(positive){
                y+=coefficients[i]*MathUtil.pow(x2,-exponent);
                continue;
            }
            if (((int)exponent)%2!=0){
                y-=coefficients[i]*MathUtil.pow(-x2,-exponent);
                continue;
            }
            y+=coefficients[i]*MathUtil.pow(-x2,-exponent);
        }

        return y;
    }

    /**
     * A point counts as converged when the function's absolute value is at most the tolerance y.
     */
    @Override
    protected boolean withinTolerance(double x,double y){
        return Math.abs(evaluate(x))<=y;
    }

    @Override
    public double derivative(double x){
        // Each term c(1+x)^-t contributes -t*c*(1+x)^(-t-1); the constant first term is skipped.
        double x2=x+1;
        double y=0;
        boolean positive=x2>=0;

        for(int i=1;i<coefficients.length;i++){
            double exponent=exponents[i];
            if(positive){
                y+=coefficients[i]*-exponent*MathUtil.pow(x2,-exponent-1);
                continue;
            }
            // A negative base with an odd integer part carries evaluate's sign flip into the
            // slope, giving +t*c instead of -t*c.
            if(((int)exponent)%2!=0){
                y+=coefficients[i]*exponent*MathUtil.pow(-x2,-exponent-1);
                continue;
            }
            y+=coefficients[i]*-exponent*MathUtil.pow(-x2,-exponent-1);
        }
        return y;
    }

    /**
     * Restricts the solver to rates above -1, where 1+x stays positive.
     */
    @Override
    protected boolean inDomain(double x,double y){
        return x>-1;
    }
}
