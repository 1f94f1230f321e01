package jadx.core.dex.visitors.typeinference;

import jadx.core.dex.instructions.args.ArgType;
import jadx.core.dex.instructions.args.InsnArg;
import jadx.core.dex.nodes.InsnNode;

/**
 * Listener that dispatches on switchId. Each id from 0 to 8 forwards to one fixed static method of
 * TypeUpdate, passing the held TypeUpdate as the first argument along with the update call's own
 * arguments.
 */
public final class TypeUpdateListener implements ITypeListener {
	public final int switchId;
	public final TypeUpdate typeUpdate;

	public TypeUpdateListener(TypeUpdate typeUpdate, int switchId) {
		this.switchId = switchId;
		this.typeUpdate = typeUpdate;
	}

	@Override
	public final TypeUpdateResult update(TypeUpdateInfo info, InsnNode insn, InsnArg arg, ArgType candidateType) {
		switch (this.switchId) {
			case 0: {
				return TypeUpdate.oOOo0oO0(this.typeUpdate, info, insn, arg, candidateType);
			}
			case 1: {
				return TypeUpdate.Ooo00ooo(this.typeUpdate, info, insn, arg, candidateType);
			}
			case 2: {
				return TypeUpdate.OoO0o0oO(this.typeUpdate, info, insn, arg, candidateType);
			}
			case 3: {
				return TypeUpdate.oOO0oOoo(this.typeUpdate, info, insn, arg, candidateType);
			}
			case 4: {
				return TypeUpdate.OooOoOo0(this.typeUpdate, info, insn, arg, candidateType);
			}
			case 5: {
				return TypeUpdate.oooOo0O0(this.typeUpdate, info, insn, arg, candidateType);
			}
			case 6: {
				return TypeUpdate.Ooo0O0oO(this.typeUpdate, info, insn, arg, candidateType);
			}
			case 7: {
				return TypeUpdate.ooOO00oo(this.typeUpdate, info, insn, arg, candidateType);
			}
			case 8: {
				return TypeUpdate.O0Oo0O0O(this.typeUpdate, info, insn, arg, candidateType);
			}
		}
		// Any id outside 0 to 8, negative ones included, ends up here.
		return TypeUpdate.O00O00Oo(this.typeUpdate, info, insn, arg, candidateType);
	}
}
