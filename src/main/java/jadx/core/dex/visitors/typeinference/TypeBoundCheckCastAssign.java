/*
 * Dynamic assign bound on a check-cast result. Its type is the narrower of the cast type from the
 * instruction index and the first argument's type, taken either from that argument or from a
 * pending TypeUpdateInfo.
 */
package jadx.core.dex.visitors.typeinference;

import jadx.core.dex.instructions.IndexInsnNode;
import jadx.core.dex.instructions.args.ArgType;
import jadx.core.dex.instructions.args.RegisterArg;
import jadx.core.dex.nodes.RootNode;

public final class TypeBoundCheckCastAssign implements ITypeBoundDynamic {
	private final IndexInsnNode insn;
	private final RootNode root;

	public TypeBoundCheckCastAssign(RootNode root, IndexInsnNode insn) {
		this.root = root;
		this.insn = insn;
	}

	/**
	 * Keeps the incoming type only when the comparator calls it narrower than the cast type. For
	 * example, a String source with an Object cast yields String, and any other outcome yields the
	 * cast type.
	 */
	private ArgType getReturnType(ArgType castToType) {
		ArgType checkCastType = this.insn.getIndexAsType();
		if (this.root.getTypeCompare().compareTypes(castToType, checkCastType).isNarrow()) {
			return castToType;
		}
		return checkCastType;
	}

	@Override
	public RegisterArg getArg() {
		return this.insn.getResult();
	}

	@Override
	public BoundEnum getBound() {
		return BoundEnum.ASSIGN;
	}

	public IndexInsnNode getInsn() {
		return this.insn;
	}

	@Override
	public ArgType getType() {
		return getReturnType(this.insn.getArg(0).getType());
	}

	@Override
	public ArgType getType(TypeUpdateInfo info) {
		return getReturnType(info.getType(this.insn.getArg(0)));
	}

	@Override
	public String toString() {
		return "CHECK_CAST_ASSIGN{(" + this.insn.getIndex() + ") " + this.insn.getArg(0).getType() + "}";
	}
}
