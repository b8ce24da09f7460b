/*
 * Returns an n-th root by Newton steps, stopping after at most 1000 steps.
 */
package com.base.myapplication;

public class classsqrtn {
	//корень степени n из a методом Ньютона от начального приближения x0, пока шаг не станет меньше eps
	public double sqrtn(double a, int n, double x0, double eps) {
		double x = x0;
		for (int i = 0; i < 1000; i++) {
			// Example a=2, n=2, x=1: next = (1 + 2)/2 = 1.5.
			double next = ((n - 1) * x + a / Math.pow(x, n - 1)) / n;
			boolean fdone = Math.abs(next - x) < eps;
			x = next;
			if (fdone) break;
		}
		return x;
	}
}
