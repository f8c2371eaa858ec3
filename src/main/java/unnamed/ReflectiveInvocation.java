/*
 * Creates a value by calling the stored method on target with the stored Class as its single
 * argument. toString shows that class name.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectiveInvocation extends ValueFactory {
	@Override
	public final Object create() {
		try {
			return this.method.invoke(this.target, new Object[]{this.argumentType});
		} catch (Throwable th) {
			// Any throwable from invoke, checked or not, is rethrown as is without being declared.
			throw sneakyThrow(th);
		}
	}

	@Override
	public final String toString() {
		return this.argumentType.getName();
	}

	public final Method method;
	public final Object target;
	public final Class argumentType;

	public ReflectiveInvocation(Method method, Object target, Class argumentType) {
		super(0);
		this.method = method;
		this.target = target;
		this.argumentType = argumentType;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
