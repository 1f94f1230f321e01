/*
 * Base for type constraints tied to one instruction: the constructor collects the SSA variables
 * the instruction touches, skipping one given argument, and keeps them for getRelatedVars and
 * toString.
 */
package jadx.core.dex.visitors.typeinference;

import com.tellalia.httpinterceptor.xposed.dex.SwitchFunction;

import jadx.core.dex.instructions.args.InsnArg;
import jadx.core.dex.instructions.args.RegisterArg;
import jadx.core.dex.instructions.args.SSAVar;
import jadx.core.dex.nodes.InsnNode;
import jadx.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTypeConstraint implements ITypeConstraint {

	protected final InsnNode insn;
	protected final List<SSAVar> relatedVars;

	public AbstractTypeConstraint(InsnNode insn, InsnArg ignoreArg) {
		this.insn = insn;
		this.relatedVars = collectRelatedVars(insn, ignoreArg);
	}

	@Override
	public List<SSAVar> getRelatedVars() {
		return relatedVars;
	}

	private List<SSAVar> collectRelatedVars(InsnNode insn, InsnArg ignoreArg) {
		int regsCount = insn.getArgsCount();
		List<SSAVar> varList = new ArrayList<>(regsCount);

		// Identity check: if the skipped arg is the result, only register arguments are gathered.
		// Otherwise the result's variable comes first, followed by every register argument except
		// the skipped one.
		if (insn.getResult() == ignoreArg) {
			for (InsnArg arg : insn.getArguments()) {
				if (arg.isRegister()) {
					varList.add(((RegisterArg) arg).getSVar());
				}
			}
		} else {
			// In this branch the instruction must have a result, because getResult() is used
			// without a check.
			varList.add(insn.getResult().getSVar());
			for (InsnArg arg : insn.getArguments()) {
				if (arg != ignoreArg && arg.isRegister()) {
					varList.add(((RegisterArg) arg).getSVar());
				}
			}
		}
		return varList;
	}

	@Override
	public String toString() {
		return "(" + insn.getType() + ':' + Utils.listToString(relatedVars, new SwitchFunction(27)) + ")";
	}
}
