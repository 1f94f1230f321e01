package jadx.core.dex.visitors.typeinference;

import jadx.core.dex.instructions.args.SSAVar;

import java.util.function.Consumer;

/**
 * Consumer that dispatches on switchId. Id 0 selects one visitor method and any other id selects
 * the other.
 */
public final class SsaVarConsumer implements Consumer {
	public final int switchId;
	public final TypeInferenceVisitor visitor;

	public SsaVarConsumer(TypeInferenceVisitor visitor, int switchId) {
		this.switchId = switchId;
		this.visitor = visitor;
	}

	@Override
	public final void accept(Object sVar) {
		// The argument must be an SSAVar, or the cast throws ClassCastException.
		switch (this.switchId) {
			case 0: {
				TypeInferenceVisitor.o0oO0oOO(this.visitor, (SSAVar) sVar);
				return;
			}
		}
		TypeInferenceVisitor.ooOO00oo(this.visitor, (SSAVar) sVar);
	}
}
