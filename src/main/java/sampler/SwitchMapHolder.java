/*
 * Each table is indexed by a constant's ordinal and holds its case label starting at 1, where 0
 * means no case. Every assignment catches NoSuchFieldError, so a constant missing at run time
 * leaves its slot 0 instead of failing class initialization.
 */
package sampler;

// Maps enum ordinals to the case labels of switches over them.
final class SwitchMapHolder {
	static final int[] $SwitchMap$sampler$TargetType;
	static final int[] $SwitchMap$sampler$FindMode = new int[FindMode.values().length];

	static {
		try {
			// For example, if FIRST had ordinal 2, slot 2 would hold label 1.
			$SwitchMap$sampler$FindMode[FindMode.FIRST.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$sampler$FindMode[FindMode.SECOND.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$sampler$FindMode[FindMode.THIRD.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$sampler$FindMode[FindMode.FOURTH.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$sampler$TargetType = new int[TargetType.values().length];
		try {
			$SwitchMap$sampler$TargetType[TargetType.TileEntity.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$sampler$TargetType[TargetType.Entity.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$sampler$TargetType[TargetType.Block.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
