/*
 * Continuation for suspending EglHolder.await. Each resume stores the result, sets the sign bit of
 * label, and re-enters await with this same object.
 */
package unnamed;

public final class SuspendStateMachine extends ContinuationBase {
   public final EglHolder this$0;
   public EglHolder saved;
   public Object result;
   public int label;

   public SuspendStateMachine(EglHolder holder, Resumable completion) {
      super(completion);
      this.this$0 = holder;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label = this.label | Integer.MIN_VALUE;
      return this.this$0.await(this);
   }
}
