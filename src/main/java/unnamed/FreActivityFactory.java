/*
 * Supplies the activity held by a FreModule and throws NullPointerException if that field is null.
 * The component wraps it in DoubleCheck, so the first activity read is kept.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kr.co.zalsario.wire.ui.fre.FreActivity;

public final class FreActivityFactory implements Factory<FreActivity> {
  @Override
  public FreActivity get() {    
    return Preconditions.checkNotNull(freModule.activity, "Cannot return null from a non-@Nullable @Provides method");
  }

  private FreActivityFactory(FreModule freModule) {  
    assert freModule != null;
    this.freModule = freModule;
  }

  public static Factory<FreActivity> create(FreModule freModule) {  
    return new FreActivityFactory(freModule);
  }

  private final FreModule freModule;
}
