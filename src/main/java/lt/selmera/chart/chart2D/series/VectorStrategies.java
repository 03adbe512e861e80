/*
 * Names the vector drawing strategies; getStrategy builds a new instance per call, and both the
 * single constant and the default case give a VectorStrategy.
 */
package lt.selmera.chart.chart2D.series;

import lt.selmera.chart.chart2D.engine.Projector2D;

public enum VectorStrategies {

   VECTOR_STRATEGY;

   public AbstractVectorStrategy<Projector2D> getStrategy() {
      AbstractVectorStrategy<Projector2D> strategy;

      switch (this) {
         case VECTOR_STRATEGY:
            strategy = new VectorStrategy<Projector2D>();
            break;
         default:
            strategy = new VectorStrategy<Projector2D>();
            break;
      }

      return strategy;
   }
}
