package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.Capability;
import ru.oblavan.core.network.CorePackage;

/**
 * Carries a list of Capability values named handled. The list is passed to the generated
 * constructor and has a getter but no setter.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class CanExecutePackage extends CorePackage {

    final List<Capability> handled;

}
